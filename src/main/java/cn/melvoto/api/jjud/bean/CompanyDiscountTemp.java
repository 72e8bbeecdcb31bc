/*
 * Holds one discount rule for a range of levels from levelFrom to levelTo, with a detail text and
 * a BigDecimal discount.
 */
package cn.melvoto.api.jjud.bean;

import java.math.BigDecimal;

/**
 * 商家折扣模板
 */
public class CompanyDiscountTemp {
	/**
	 * The class does not enforce that levelFrom is at most levelTo, and it does not decide whether
	 * the bounds are inclusive.
	 */
	private int levelFrom;
	private int levelTo;
	/**
	 * Can be set but is not exposed through any getter in this class.
	 */
	private String tempDetail;
	private BigDecimal tempDiscount;

	public int getLevelFrom() {
		return levelFrom;
	}

	public void setLevelFrom(int levelFrom) {
		this.levelFrom = levelFrom;
	}

	public int getLevelTo() {
		return levelTo;
	}

	public void setLevelTo(int levelTo) {
		this.levelTo = levelTo;
	}

	public void setTempDetail(String tempDetail) {
		this.tempDetail = tempDetail;
	}

	public BigDecimal getTempDiscount() {
		return tempDiscount;
	}

	public void setTempDiscount(BigDecimal tempDiscount) {
		this.tempDiscount = tempDiscount;
	}
}
