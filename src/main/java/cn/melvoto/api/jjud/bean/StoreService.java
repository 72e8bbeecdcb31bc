/*
 * Holds one service entry as a single content string.
 */
package cn.melvoto.api.jjud.bean;

/**
 * 商家服务
 */
public class StoreService {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
