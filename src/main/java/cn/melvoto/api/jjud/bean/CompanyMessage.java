/*
 * Holds one message from a store: id, the date it was made, store name, title, image and a markRss
 * string.
 */
package cn.melvoto.api.jjud.bean;

import java.util.Date;

/**
 * 订阅商家的消息
 */
public class CompanyMessage {
	private long id;
	/**
	 * getOperateDate returns the stored Date itself, not a copy, so a caller that mutates it
	 * changes this message too.
	 */
	private Date operateDate;
	private String companyName;
	private String title;
	private String img;
	private String markRss;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Date getOperateDate() {
		return operateDate;
	}

	public void setOperateDate(Date operateDate) {
		this.operateDate = operateDate;
	}

	/**
	 * companyName has a setter only, so this class holds the store name without handing it back
	 * out.
	 */
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getMarkRss() {
		return markRss;
	}

	public void setMarkRss(String markRss) {
		this.markRss = markRss;
	}
}
