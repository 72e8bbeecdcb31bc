/*
 * Holds a user's standing at one store: icon, nickname, mobile number, the gold received and the
 * gold paid, and level progress.
 */
package cn.melvoto.api.jjud.bean;

import java.math.BigDecimal;

/**
 * 用户在会员商家的等级信息
 */
public class UserDiscount {
	private String iconImg;
	private String nickName;
	private String mobile;
	/**
	 * Gold received and gold paid are separate BigDecimal totals. No balance is computed from them
	 * here.
	 */
	private BigDecimal goldCountGet;
	private BigDecimal goldCountPay;
	/**
	 * level, levelExp and levelExpTotal are stored independently. Nothing keeps levelExp at or
	 * below levelExpTotal, so a progress ratio such as 30 of 100 is worked out by the caller.
	 */
	private int level;
	private int levelExp;
	private int levelExpTotal;

	public String getIconImg() {
		return iconImg;
	}

	public void setIconImg(String iconImg) {
		this.iconImg = iconImg;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public BigDecimal getGoldCountGet() {
		return goldCountGet;
	}

	public void setGoldCountGet(BigDecimal goldCountGet) {
		this.goldCountGet = goldCountGet;
	}

	public BigDecimal getGoldCountPay() {
		return goldCountPay;
	}

	public void setGoldCountPay(BigDecimal goldCountPay) {
		this.goldCountPay = goldCountPay;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevelExp() {
		return levelExp;
	}

	public void setLevelExp(int levelExp) {
		this.levelExp = levelExp;
	}

	public int getLevelExpTotal() {
		return levelExpTotal;
	}

	public void setLevelExpTotal(int levelExpTotal) {
		this.levelExpTotal = levelExpTotal;
	}
}
