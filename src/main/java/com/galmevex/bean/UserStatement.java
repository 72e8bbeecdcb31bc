/*
 * Serializable record of one ledger entry. It keeps the id, time, direction and amount, and stores
 * ready-made display strings for the direction and transaction type next to the raw values.
 */
package com.galmevex.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class UserStatement implements Serializable{

	private  int id;//流水账记录ID主键
	/**
	 * The time is stored as text, as supplied, and is not parsed.
	 */
	private String createDate;//流水时间
	/**
	 * inOut and inoutString are set separately, so nothing keeps the display text in step with the
	 * raw direction.
	 */
	private String inOut;// 操作类型 IN(进账) OUT(出账)
	private String inoutString;// 操作类型的中文
	private String typeString;// 交易类型的中文描述
	/**
	 * A BigDecimal keeps the amount exact.
	 */
	private BigDecimal goldCount;//金额
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getInOut() {
		return inOut;
	}
	public void setInOut(String inOut) {
		this.inOut = inOut;
	}
	public String getInoutString() {
		return inoutString;
	}
	public void setInoutString(String inoutString) {
		this.inoutString = inoutString;
	}
	public String getTypeString() {
		return typeString;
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
	
	
	
}
