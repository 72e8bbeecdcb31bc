/*
 * Describes a company and the viewer's relation to it as a mutable JavaBean, with a getter and
 * setter per field and no logic between them. Counts such as count, favCount, allGoods and
 * branchCount are longs. sendMiCount and getMiCount are BigDecimal values that stay null until
 * set. The boolean flags default to false and use is-prefixed getters, so bean properties read as
 * hasTicket, canTake and so on.
 */
package cn.melvoto.api.jjud.bean;

import java.math.BigDecimal;

public class Company {
	private long id;
	private String name;
	private String logo;
	/**
	 * Callers must check these two BigDecimal amounts for null before doing arithmetic on them.
	 */
	private BigDecimal sendMiCount;
	private BigDecimal getMiCount;
	private boolean hasTicket;
	/**
	 * hasPakcet is spelled this way in the field and in isHasPakcet and setHasPakcet, so any
	 * mapping by name must use that spelling.
	 */
	private boolean hasPakcet;
	private boolean hasConsume;
	/**
	 * hasIntergral likewise keeps this spelling across its field and its accessors.
	 */
	private boolean hasIntergral;
	private long count;
	private long favCount;
	private boolean myFav;
	private long allGoods;
	private String address;
	private String telephone;
	private String banner;
	private String takeAddress;
	/**
	 * branchCount is a long here, unlike the int field of the same name in CloudStore.
	 */
	private long branchCount;
	/**
	 * canTake, canSend and canExpress are independent flags, and nothing here stops all or none of
	 * them being true.
	 */
	private boolean canTake;
	private boolean canSend;
	private boolean canExpress;
	public long getBranchCount() {
		return branchCount;
	}

	public void setBranchCount(long branchCount) {
		this.branchCount = branchCount;
	}

	public String getTakeAddress() {
		return takeAddress;
	}

	public void setTakeAddress(String takeAddress) {
		this.takeAddress = takeAddress;
	}

	public boolean isCanTake() {
		return canTake;
	}

	public void setCanTake(boolean canTake) {
		this.canTake = canTake;
	}

	public boolean isCanSend() {
		return canSend;
	}

	public void setCanSend(boolean canSend) {
		this.canSend = canSend;
	}

	public boolean isCanExpress() {
		return canExpress;
	}

	public void setCanExpress(boolean canExpress) {
		this.canExpress = canExpress;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public BigDecimal getSendMiCount() {
		return sendMiCount;
	}

	public void setSendMiCount(BigDecimal sendMiCount) {
		this.sendMiCount = sendMiCount;
	}

	public BigDecimal getGetMiCount() {
		return getMiCount;
	}

	public void setGetMiCount(BigDecimal getMiCount) {
		this.getMiCount = getMiCount;
	}

	public boolean isHasTicket() {
		return hasTicket;
	}

	public void setHasTicket(boolean hasTicket) {
		this.hasTicket = hasTicket;
	}

	public boolean isHasPakcet() {
		return hasPakcet;
	}

	public void setHasPakcet(boolean hasPakcet) {
		this.hasPakcet = hasPakcet;
	}

	public boolean isHasConsume() {
		return hasConsume;
	}

	public void setHasConsume(boolean hasConsume) {
		this.hasConsume = hasConsume;
	}

	public boolean isHasIntergral() {
		return hasIntergral;
	}

	public void setHasIntergral(boolean hasIntergral) {
		this.hasIntergral = hasIntergral;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public long getFavCount() {
		return favCount;
	}

	public void setFavCount(long favCount) {
		this.favCount = favCount;
	}

	public boolean isMyFav() {
		return myFav;
	}

	public void setMyFav(boolean myFav) {
		this.myFav = myFav;
	}

	public long getAllGoods() {
		return allGoods;
	}

	public void setAllGoods(long allGoods) {
		this.allGoods = allGoods;
	}
}
