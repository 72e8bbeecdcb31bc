/*
 * Plain data holder for one entry in the exchange goods list: goods id, title, picture, gold
 * price, people and address. The gold price is a BigDecimal so amounts keep exact decimal values,
 * and the other fields are strings. Unlike several sibling beans, it does not implement
 * Serializable.
 */
package com.galmevex.bean;

import java.math.BigDecimal;

/**
 * 兑换商品列表的一项
 */
public class ExchangeLeftGvx {
	private String goodId;
	private String title;
	private String picture;
	private BigDecimal gold;
	private String people;
	private String address;

	public String getGoodId() {
		return goodId;
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public BigDecimal getGold() {
		return gold;
	}

	public void setGold(BigDecimal gold) {
		this.gold = gold;
	}

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
