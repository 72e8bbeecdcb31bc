/*
 * Serializable record of one exchange entry: id, creation date text, in/out marker, operation type
 * and text, gold amount, integral count and company name. Every field is private, with a plain
 * getter and setter and no checks, so values are stored exactly as given.
 */
package com.galmevex.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class ExchangeRecordDetail implements Serializable {
	private long id;// id
	private String createDate;// 创建日期
	private String inOut;// 是否是进货
	private String type;// 操作类型
	private String typeString;// 操作信息
	/**
	 * Gold uses BigDecimal for exact decimal amounts, while the integral count is kept as a
	 * string.
	 */
	private BigDecimal goldCount;
	private String integralCount;
	private String compName;// 公司名

	public long getId() {
		return id;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getInOut() {
		return inOut;
	}

	public String getType() {
		return type;
	}

	public String getTypeString() {
		return typeString;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setInOut(String inOut) {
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

	public String getIntegralCount() {
		return integralCount;
	}

	public String getCompName() {
		return compName;
	}

	public void setGoldCount(BigDecimal goldCount) {
		this.goldCount = goldCount;
	}

	public void setIntegralCount(String integralCount) {
		this.integralCount = integralCount;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

}
