/*
 * xUtils database entity for the phonecontact table, storing a contact's name and phone in the
 * Name and Phone columns with an int id key. The no-argument constructor lets the ORM create
 * instances when it reads rows. The two-argument constructor leaves id unset.
 */
package com.galmevex.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 充值过的手机号（本地数据库，最多保存5条）
 */
@Table(name = "phonecontact")
public class PhoneContact {
	@Id
	private int id;
	@Column(column = "Name")
	private String name;
	@Column(column = "Phone")
	private String phone;

	public PhoneContact() {
	}

	public PhoneContact(String name, String phone) {
		this.name = name;
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
