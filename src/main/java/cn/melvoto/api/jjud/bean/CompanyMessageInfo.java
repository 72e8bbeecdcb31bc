/*
 * Holds the detail of one store message: id, date, store name, title and full content.
 */
package cn.melvoto.api.jjud.bean;

import java.util.Date;

/**
 * 订阅消息详情
 */
public class CompanyMessageInfo {
	private long id;
	/**
	 * As with the other Date fields, the getter returns the same mutable instance that was stored.
	 */
	private Date operateDate;
	private String companyName;
	private String title;
	private String content;

	public void setId(long id) {
		this.id = id;
	}

	public Date getOperateDate() {
		return operateDate;
	}

	public void setOperateDate(Date operateDate) {
		this.operateDate = operateDate;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
