/*
 * Holds one exchange record as a mutable JavaBean: an id, a creation time, an IN or OUT direction,
 * type text and amounts, with no logic in its accessors.
 */
package cn.melvoto.api.jjud.bean;

import java.math.BigDecimal;
import java.util.Date;

public class ExchangeRecordDetail {
	private long id;
	/**
	 * setCreateDate stores the given Date reference itself, so later changes to that Date object
	 * also show up here.
	 */
	private Date createDate;
	private InOut inOut;
	private String type;
	private String typeString;
	private BigDecimal goldCount;
	/**
	 * integralCount is kept as a String while goldCount is a BigDecimal, so only the gold amount
	 * can be used directly in arithmetic.
	 */
	private String integralCount;
	private String compName;
	public long getId() {
		return id;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public InOut getInOut() {
		return inOut;
	}
	public String getType() {
		return type;
	}
	public String getTypeString() {
		return typeString;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public void setInOut(InOut inOut) {
		this.inOut = inOut;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setTypeString(String typeString) {
		this.typeString = typeString;
	}
	public BigDecimal getGoldCount() {
		return goldCount;
	}
	public void setGoldCount(BigDecimal goldCount) {
		this.goldCount = goldCount;
	}
	public String getIntegralCount() {
		return integralCount;
	}
	public void setIntegralCount(String integralCount) {
		this.integralCount = integralCount;
	}
	public String getCompName() {
		return compName;
	}
	public void setCompName(String compName) {
		this.compName = compName;
	}
}
