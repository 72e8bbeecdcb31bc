/*
 * Holds one privilege as a single content string.
 */
package cn.melvoto.api.jjud.bean;

/**
 * 会员特权
 */
public class Privilege {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
