/*
 * Holds one member-discount store: its id, address, logo, name, message counts, the user's level
 * name and the discount value for that level. The class only stores what it is given; no value is
 * derived inside it.
 */
package cn.melvoto.api.jjud.bean;

import java.math.BigDecimal;

/**
 * 会员折扣商家
 */
public class CompanyDiscount {
	private long id;
	private String address;
	private String logo;
	private String name;
	/**
	 * messageCount and noReadCount are kept apart, and nothing here ensures that the unread count
	 * stays at or below the total.
	 */
	private int messageCount;
	private String userLevelName;
	/**
	 * BigDecimal keeps a discount such as 8.5 exact, where a double could drift by a rounding
	 * error. It stays null until it is set.
	 */
	private BigDecimal userDiscountTemp;
	private int noReadCount;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public String getUserLevelName() {
		return userLevelName;
	}

	public void setUserLevelName(String userLevelName) {
		this.userLevelName = userLevelName;
	}

	public BigDecimal getUserDiscountTemp() {
		return userDiscountTemp;
	}

	public void setUserDiscountTemp(BigDecimal userDiscountTemp) {
		this.userDiscountTemp = userDiscountTemp;
	}

	public int getNoReadCount() {
		return noReadCount;
	}

	public void setNoReadCount(int noReadCount) {
		this.noReadCount = noReadCount;
	}
}
