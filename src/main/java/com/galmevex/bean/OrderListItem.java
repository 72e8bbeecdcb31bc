/*
 * Converts order records from the API into the flat, serializable Order view objects that
 * transforList appends to orderList, copying most fields directly and turning a few into text or a
 * 0/1 count.
 */
package com.galmevex.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderListItem {
	public List<Order> orderList = new ArrayList<OrderListItem.Order>();
	public Order order = new Order();
	
	/**
	 * Appends one new view Order per input element, in input order, without clearing orderList
	 * first, so a second call adds its rows after the first call's rows; a null list throws
	 * NullPointerException.
	 */
	public void transforList(List<cn.melvoto.api.jjud.bean.Order> orderList) {

		for (cn.melvoto.api.jjud.bean.Order g : orderList) {
			Order a = new Order();
			a.companyName=g.getCompName();
			// getType and status stay null when the source value is null; otherwise they hold that
			// value's toString() text.
			if (g.getGetType()!=null) {
				a.getType=g.getGetType().toString();
			}
			a.goodsImg=g.getGoodsImg();
			a.goodsName=g.getGoodsName();
			a.goodsId=g.getGoodsId();
			a.goodsPrice=g.getGoodsPrice();
			a.id=String.valueOf(g.getId());
			a.goodsCount=g.getCount();
			// The boolean isMyShai flag becomes a 0/1 count, e.g. true gives shaiCount 1 and false
			// gives 0.
			if (g.isMyShai()) {
				a.shaiCount=1;
			}else {
				a.shaiCount=0;
			}
			if (g.getStatus()!=null) {
				a.status=g.getStatus().toString();
			}
		
			a.compId=g.getCompId();
			this.orderList.add(a);
		}
	}

	public static class Order implements Serializable {
		public String id;
		public String companyName;
		public long compId;
		public String getType;
		public BigDecimal goodsPrice;
		public String goodsImg;
		public String goodsName;
		public String goodsId;
		public int goodsCount;
		public String status;
		public int shaiCount;
	}
}
