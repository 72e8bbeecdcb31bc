/*
 * Holds one user's counters as private ints with getters and setters. Each counter is 0 until set,
 * and no setter checks for negative values.
 */
package com.galmevex.bean;

public class UserNum {

	/**
	 * Each counter is independent: no method keeps any total in step with the others, such as the
	 * three order-stage counters and dingdan.
	 */
	private int favCompany;// 关注品牌

	private int canyuguo;//未中的幸运币

	private int guanzhu;//关注商品

	private int canyu;//参与的幸运币

	private int lingJiang;//红人获奖

	private int shaiDan;//晒单

	private int dingdan;//微商城订单

	private int shoucang;//我的收藏的商品

	private int createOrder;// 待付款
	private int payedOrder;// 待收货
	private int pingjiaOrder;// 待评论

	public int getFavCompany() {
		return favCompany;
	}

	public void setFavCompany(int favCompany) {
		this.favCompany = favCompany;
	}

	public int getCanyuguo() {
		return canyuguo;
	}

	public void setCanyuguo(int canyuguo) {
		this.canyuguo = canyuguo;
	}

	public int getGuanzhu() {
		return guanzhu;
	}

	public void setGuanzhu(int guanzhu) {
		this.guanzhu = guanzhu;
	}

	public int getCanyu() {
		return canyu;
	}

	public void setCanyu(int canyu) {
		this.canyu = canyu;
	}

	public int getLingJiang() {
		return lingJiang;
	}

	public void setLingJiang(int lingJiang) {
		this.lingJiang = lingJiang;
	}

	public int getShaiDan() {
		return shaiDan;
	}

	public void setShaiDan(int shaiDan) {
		this.shaiDan = shaiDan;
	}

	public int getDingdan() {
		return dingdan;
	}

	public void setDingdan(int dingdan) {
		this.dingdan = dingdan;
	}

	public int getShoucang() {
		return shoucang;
	}

	public void setShoucang(int shoucang) {
		this.shoucang = shoucang;
	}

	public int getCreateOrder() {
		return createOrder;
	}

	public void setCreateOrder(int createOrder) {
		this.createOrder = createOrder;
	}

	public int getPayedOrder() {
		return payedOrder;
	}

	public void setPayedOrder(int payedOrder) {
		this.payedOrder = payedOrder;
	}

	public int getPingjiaOrder() {
		return pingjiaOrder;
	}

	public void setPingjiaOrder(int pingjiaOrder) {
		this.pingjiaOrder = pingjiaOrder;
	}

}
