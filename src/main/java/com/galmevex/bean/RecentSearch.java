/*
 * Holds one search result in private String fields, each with a getter and setter. Every value,
 * counts included, is stored as text, and no setter checks or converts it, so any numeric use has
 * to parse the string first.
 */
package com.galmevex.bean;

/**
 * 第三个主界面搜索出来的内容
 */
public class RecentSearch {
	private String head;// 头像
	private String companyName;// 公司名称
	/**
	 * These count fields and goldNum are plain strings, so a value like "12" is kept exactly as
	 * given, and an empty or non-numeric string is accepted.
	 */
	private String ji;// 积分的数量
	private String xiao;// 销售的数量
	private String hong;// 红人奖的数量
	private String people;// 该企业红人奖的人数
	private String goldNum;// 充值米币的数量
	private String address;// 公司地址

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getJi() {
		return ji;
	}

	public void setJi(String ji) {
		this.ji = ji;
	}

	public String getXiao() {
		return xiao;
	}

	public void setXiao(String xiao) {
		this.xiao = xiao;
	}

	public String getHong() {
		return hong;
	}

	public void setHong(String hong) {
		this.hong = hong;
	}

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public String getGoldNum() {
		return goldNum;
	}

	public void setGoldNum(String goldNum) {
		this.goldNum = goldNum;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	
}
