/*
 * Serializable holder for the red-packet info obtained by scanning: companyName, logo1, count,
 * preTakedDate and type, all kept as strings with getters and setters. Because count is a string,
 * any arithmetic on it needs parsing by the caller.
 */
package com.galmevex.bean;

import java.io.Serializable;

/**
 * 扫码领取的红包信息
 */
public class GetPacketInfo implements Serializable {
	private String companyName;
	private String logo1;
	private String count;
	private String preTakedDate;
	private String type;

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getLogo1() {
		return logo1;
	}

	public void setLogo1(String logo1) {
		this.logo1 = logo1;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPreTakedDate() {
		return preTakedDate;
	}

	public void setPreTakedDate(String preTakedDate) {
		this.preTakedDate = preTakedDate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
