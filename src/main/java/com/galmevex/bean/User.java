/*
 * Holds a user's profile, experience, level and balances in private fields with plain getters and
 * setters; no setter checks or derives a value. Amounts use different types: goldMi is text,
 * monthGold is a BigDecimal, and the received and paid totals are doubles.
 */
package com.galmevex.bean;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class User {

	private String mobile;
	private String passwd;
	private String name;
	private String iconImg;
	private int userExp;
	/**
	 * Stored next to userExp, but nothing here keeps userExp at or below maxExp.
	 */
	private int maxExp;
	private int level;
	/**
	 * The balance is kept as a string, unlike the numeric monthGold and gold totals.
	 */
	private String goldMi;
	private String qrCode;

	private int integral;// 积分

	private int monthIntegral;
	/**
	 * Unlike the double totals below, a BigDecimal keeps this month's amount exact.
	 */
	private BigDecimal monthGold;

	private double userGetGold;
	private double userPayGold;// 支出米币数

	/**
	 * Tells whether a payment password exists, without holding the password itself.
	 */
	private boolean hasPaymentPwd;

	public boolean isHasPaymentPwd() {
		return hasPaymentPwd;
	}

	public void setHasPaymentPwd(boolean hasPaymentPwd) {
		this.hasPaymentPwd = hasPaymentPwd;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getIconImg() {
		return iconImg;
	}

	public void setIconImg(String iconImg) {
		this.iconImg = iconImg;
	}

	public String getGoldMi() {
		return goldMi;
	}

	public void setGoldMi(String goldMi) {
		this.goldMi = goldMi;
	}

	public int getIntegral() {
		return integral;
	}

	public int getMonthIntegral() {
		return monthIntegral;
	}

	public BigDecimal getMonthGold() {
		return monthGold;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public void setMonthIntegral(int monthIntegral) {
		this.monthIntegral = monthIntegral;
	}

	public void setMonthGold(BigDecimal monthGold) {
		this.monthGold = monthGold;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMaxExp() {
		return maxExp;
	}

	public void setMaxExp(int maxExp) {
		this.maxExp = maxExp;
	}

	public int getUserExp() {
		return userExp;
	}

	public void setUserExp(int userExp) {
		this.userExp = userExp;
	}

	/**
	 * The pattern groups thousands with commas and always prints two decimals, e.g. 1234.5 gives
	 * "1,234.50"; because no integer digit is required, 0.5 gives ".50".
	 */
	DecimalFormat df = new DecimalFormat("#,###.00");

	public double getUserGetGold() {
		return userGetGold;
	}

	public void setUserGetGold(double userGetGold) {
		this.userGetGold = userGetGold;
	}

	public double getUserPayGold() {
		return userPayGold;
	}

	public void setUserPayGold(double userPayGold) {
		this.userPayGold = userPayGold;
	}

}
