/*
 * Carries one order's data as a mutable JavaBean. Each private field is reached only through its
 * public getter and setter, and nothing is checked or derived. The class declares no constructor
 * of its own, so the default one leaves the strings and the price null. The numeric ids and the
 * count stay at zero until their setters run.
 */
package cn.melvoto.api.jjud.bean;

import java.math.BigDecimal;

public class CloudOrder {
	/**
	 * The creation date is kept as free text, so no date format or parsing is applied here.
	 */
	private String createDate;

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	/**
	 * status and getType are plain strings, and nothing here limits them to a fixed set of values.
	 */
	private String status;
	private String getType;

	public String getStatus() {
		return status;
	}

	public String getGetType() {
		return getType;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setGetType(String getType) {
		this.getType = getType;
	}

	private String compName;
	private long compId;
	/**
	 * BigDecimal keeps the price as an exact decimal; it stays null until setPrice is called, so
	 * callers must check it before doing arithmetic.
	 */
	private BigDecimal price;
	private int count;
	private long goodsId;
	private long orderId;
	private String goodsLogo;
	private String goodsName;
	private String takeAddress;
	private String takeCode;

	public String getCompName() {
		return compName;
	}

	public long getCompId() {
		return compId;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public int getCount() {
		return count;
	}

	public long getGoodsId() {
		return goodsId;
	}

	public long getOrderId() {
		return orderId;
	}

	public String getGoodsLogo() {
		return goodsLogo;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getTakeAddress() {
		return takeAddress;
	}

	public String getTakeCode() {
		return takeCode;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public void setCompId(long compId) {
		this.compId = compId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setGoodsId(long goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsLogo(String goodsLogo) {
		this.goodsLogo = goodsLogo;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public void setTakeAddress(String takeAddress) {
		this.takeAddress = takeAddress;
	}

	public void setTakeCode(String takeCode) {
		this.takeCode = takeCode;
	}
}
