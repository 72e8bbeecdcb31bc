/*
 * Holds one gold payment entry: id, amount, store name and creation date.
 */
package cn.melvoto.api.jjud.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 黄金支付记录
 */
public class GoldPayLog {
	private long id;
	/**
	 * A BigDecimal amount, so fractional quantities stay exact. It is null until it is set.
	 */
	private BigDecimal count;
	private String compName;
	private Date createDate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public BigDecimal getCount() {
		return count;
	}

	public void setCount(BigDecimal count) {
		this.count = count;
	}

	public String getCompName() {
		return compName;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
