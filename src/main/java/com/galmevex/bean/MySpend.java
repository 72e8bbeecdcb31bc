/*
 * Plain holder for one spending row: an int image value, an amount and a count, the last two as
 * strings, each with a getter and setter.
 */
package com.galmevex.bean;

/**
 * 我的积分
 * 
 * 
 */
public class MySpend {
	private int imagesource;// 联系人头像
	private String money;// 金额
	private String pens;// 所捐支的米数

	public int getImagesource() {
		return imagesource;
	}

	public void setImagesource(int imagesource) {
		this.imagesource = imagesource;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPens() {
		return pens;
	}

	public void setPens(String pens) {
		this.pens = pens;
	}
	
}
