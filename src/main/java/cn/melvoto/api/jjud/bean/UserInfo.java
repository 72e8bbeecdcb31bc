/*
 * Holds a user's profile and balances: contact and personal data, level, gold and points totals,
 * monthly figures, a QR code string and flags for the pay password and VIP status.
 */
package cn.melvoto.api.jjud.bean;

import java.math.BigDecimal;

/**
 * 用户信息
 */
public class UserInfo {
	private String address;
	private String sex;
	private int level;
	private String nickName;
	private String realName;
	private String iconImg;
	private String mobile;
	/**
	 * BigDecimal keeps the gold balance exact. It stays null until it is set.
	 */
	private BigDecimal goldMi;
	/**
	 * realName, birthday and inviteCode have setters only, and birthday is an unparsed string.
	 */
	private String birthday;
	/**
	 * A flag showing only whether a pay password exists; no password value is kept in this class.
	 */
	private boolean hasPayPassWd;
	private String inviteCode;
	/**
	 * integral is the running point total, and monthIntegral and monthGold hold the figures for
	 * the month. Nothing here links the monthly values to the totals.
	 */
	private int integral;
	private int monthIntegral;
	private BigDecimal monthGold;
	private String qrCode;
	private boolean vip;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIconImg() {
		return iconImg;
	}

	public void setIconImg(String iconImg) {
		this.iconImg = iconImg;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public BigDecimal getGoldMi() {
		return goldMi;
	}

	public void setGoldMi(BigDecimal goldMi) {
		this.goldMi = goldMi;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public boolean isHasPayPassWd() {
		return hasPayPassWd;
	}

	public void setHasPayPassWd(boolean hasPayPassWd) {
		this.hasPayPassWd = hasPayPassWd;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public int getMonthIntegral() {
		return monthIntegral;
	}

	public void setMonthIntegral(int monthIntegral) {
		this.monthIntegral = monthIntegral;
	}

	public BigDecimal getMonthGold() {
		return monthGold;
	}

	public void setMonthGold(BigDecimal monthGold) {
		this.monthGold = monthGold;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}
}
