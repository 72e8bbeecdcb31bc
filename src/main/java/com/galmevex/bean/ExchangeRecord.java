/*
 * Serializable record pairing a month label with a BigDecimal exchange count, exposed through
 * plain getters and setters.
 */
package com.galmevex.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 兑换记录
 * 
 * 
 */
public class ExchangeRecord implements Serializable {
	private String month;// 月
	private BigDecimal count;// 兑换数量

	public String getMonth() {
		return month;
	}

	public BigDecimal getCount() {
		return count;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setCount(BigDecimal count) {
		this.count = count;
	}
	
	
	
	
	

}
