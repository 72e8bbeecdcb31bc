/*
 * Flattens a list of API Goods into ShopBean rows in exchangeGoodsBeen for a shop list display,
 * turning ids into strings.
 */
package com.galmevex.bean;

import cn.melvoto.api.jjud.bean.Goods;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DuiShopListBean {

	public List<ShopBean> exchangeGoodsBeen = new ArrayList<ShopBean>();

	public class ShopBean {
		public String goodsId;
		public String goodsName;
		public String goodsImg;
		public BigDecimal price;
		public int shopCartCount;
		public String companyName;
	}

	/**
	 * Appends one ShopBean per Goods in input order; the list is never cleared here.
	 */
	public void transformList(List<Goods> list) {
		for (Goods resul : list) {
			ShopBean g = new ShopBean();
			g.companyName = resul.getCompName();
			g.goodsId = String.valueOf(resul.getId());
			g.goodsImg = resul.getImg();
			g.goodsName = resul.getName();
			g.price = resul.getPrice();
			// The bought count is narrowed to int by a cast and stored as shopCartCount.
			g.shopCartCount = (int)resul.getBuyedCount();
			exchangeGoodsBeen.add(g);
		}
	}
}
