/*
 * Pairs a month label with a BigDecimal amount. The month is kept as free text and is not parsed.
 */
package cn.melvoto.api.jjud.bean;

import java.math.BigDecimal;

/**
 * 月度兑换记录
 */
public class ExchangeRecord {
	private String month;
	private BigDecimal count;

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public BigDecimal getCount() {
		return count;
	}

	public void setCount(BigDecimal count) {
		this.count = count;
	}
}
