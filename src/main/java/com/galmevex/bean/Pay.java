/*
 * Serializable holder for a scan-to-pay record: amount, pay type, payee, time, order id and
 * payment id, all stored as strings. The amount field and its accessors are named payMoeny, and
 * any mapper that fills fields by name must use exactly that spelling.
 */
package com.galmevex.bean;

import java.io.Serializable;

/**
 * 扫码支付信息
 */
public class Pay implements Serializable {
	private String payMoeny;
	private String payType;
	private String payToPeople;
	private String time;
	private String payOrderId;
	private String payId;

	public String getPayMoeny() {
		return payMoeny;
	}

	public void setPayMoeny(String payMoeny) {
		this.payMoeny = payMoeny;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayToPeople() {
		return payToPeople;
	}

	public void setPayToPeople(String payToPeople) {
		this.payToPeople = payToPeople;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPayOrderId() {
		return payOrderId;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}

	public String getPayId() {
		return payId;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}
}
