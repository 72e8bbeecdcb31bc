/*
 * Holds one store's details and the current user's standing with it as a mutable JavaBean. Its
 * getters and setters only read and write the matching field. Boolean fields use is-prefixed
 * getters, so bean tools see properties such as stored, vipDay and exchangeService. Nothing is
 * validated, and unset fields keep Java defaults: null for strings and BigDecimal, zero for
 * numbers and false for booleans.
 */
package cn.melvoto.api.jjud.bean;

import java.math.BigDecimal;

public class CloudStore {
	private long compId;
	private int branchCount;
	private String branchName;
	private String compAddress;
	/**
	 * The distance is kept as text, so any unit or rounding comes from whoever sets it.
	 */
	private String compDistance;
	private String compLogo;
	private String compMobile;
	private String compName;
	private String exchangeRule;
	private String exchangeScale;
	private boolean exchangeService;
	private String privilegeDesc;
	private boolean stored;
	private String storedRule;
	/**
	 * userBalance and validGold use BigDecimal for exact decimal amounts, while userIntegral is an
	 * int and so holds only whole numbers up to Integer.MAX_VALUE.
	 */
	private BigDecimal userBalance;
	private int userIntegral;
	private BigDecimal validGold;
	private String vipPrivilege;
	private boolean vipDay;
	/**
	 * compInterface is an int here, and this class keeps no mapping from its numbers to meanings.
	 */
	private int compInterface;
	private String workTime;
	private int mi;
	/**
	 * The field is named isVip, but its accessors are isVip() and setVip, so JavaBeans
	 * introspection names the property vip, not isVip.
	 */
	private boolean isVip;

	public boolean isVip() {
		return isVip;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	public int getMi() {
		return mi;
	}

	public void setMi(int mi) {
		this.mi = mi;
	}

	public int getCompInterface() {
		return compInterface;
	}

	public void setCompInterface(int compInterface) {
		this.compInterface = compInterface;
	}

	/**
	 * The getters for the flags exchangeService, stored and vipDay return false when no setter has
	 * run.
	 */
	public boolean isExchangeService() {
		return exchangeService;
	}

	public boolean isStored() {
		return stored;
	}

	public boolean isVipDay() {
		return vipDay;
	}

	public void setVipDay(boolean vipDay) {
		this.vipDay = vipDay;
	}

	public long getCompId() {
		return compId;
	}

	public int getBranchCount() {
		return branchCount;
	}

	public String getBranchName() {
		return branchName;
	}

	public String getCompAddress() {
		return compAddress;
	}

	public String getCompDistance() {
		return compDistance;
	}

	public String getCompLogo() {
		return compLogo;
	}

	public String getCompMobile() {
		return compMobile;
	}

	public String getCompName() {
		return compName;
	}

	public String getExchangeRule() {
		return exchangeRule;
	}

	public String getExchangeScale() {
		return exchangeScale;
	}

	public String getPrivilegeDesc() {
		return privilegeDesc;
	}

	public String getStoredRule() {
		return storedRule;
	}

	public BigDecimal getUserBalance() {
		return userBalance;
	}

	public int getUserIntegral() {
		return userIntegral;
	}

	public BigDecimal getValidGold() {
		return validGold;
	}

	public String getVipPrivilege() {
		return vipPrivilege;
	}

	public String getWorkTime() {
		return workTime;
	}

	public void setBranchCount(int branchCount) {
		this.branchCount = branchCount;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public void setCompAddress(String compAddress) {
		this.compAddress = compAddress;
	}

	public void setCompDistance(String compDistance) {
		this.compDistance = compDistance;
	}

	public void setCompId(long compId) {
		this.compId = compId;
	}

	public void setCompLogo(String compLogo) {
		this.compLogo = compLogo;
	}

	public void setCompMobile(String compMobile) {
		this.compMobile = compMobile;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public void setExchangeRule(String exchangeRule) {
		this.exchangeRule = exchangeRule;
	}

	public void setExchangeScale(String exchangeScale) {
		this.exchangeScale = exchangeScale;
	}

	public void setExchangeService(boolean exchangeService) {
		this.exchangeService = exchangeService;
	}

	public void setPrivilegeDesc(String privilegeDesc) {
		this.privilegeDesc = privilegeDesc;
	}

	public void setStored(boolean stored) {
		this.stored = stored;
	}

	public void setStoredRule(String storedRule) {
		this.storedRule = storedRule;
	}

	public void setUserBalance(BigDecimal userBalance) {
		this.userBalance = userBalance;
	}

	public void setUserIntegral(int userIntegral) {
		this.userIntegral = userIntegral;
	}

	public void setValidGold(BigDecimal validGold) {
		this.validGold = validGold;
	}

	public void setVipPrivilege(String vipPrivilege) {
		this.vipPrivilege = vipPrivilege;
	}

	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}
}
