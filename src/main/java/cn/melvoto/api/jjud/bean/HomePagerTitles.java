/*
 * Holds a single title name, which can only be set.
 */
package cn.melvoto.api.jjud.bean;

/**
 * 首页标题
 */
public class HomePagerTitles {
	private String titleName;

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
}
