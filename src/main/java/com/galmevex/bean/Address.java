/*
 * Serializable holder for a delivery address shown in the UI: id, address text, code, recipient
 * name and phone, and the default flag. Every field is a string with a plain getter and setter.
 * Being Serializable lets an instance be put into an Intent extra or a Bundle.
 */
package com.galmevex.bean;

import java.io.Serializable;

/**
 * 收货地址（界面用），isDefault 为 "1" 表示默认地址
 */
public class Address implements Serializable {
	private String id;
	private String address;
	private String code;
	private String userName;
	private String userPhone;
	private String isDefault;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
