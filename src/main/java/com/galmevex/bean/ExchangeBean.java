/*
 * Holds three independent goods lists, byPayGoods, byShopCartGoods and byCreateDateGoods. Each is
 * filled from its own API Goods list through mtjGoodsBeen.transformList.
 */
package com.galmevex.bean;

import cn.melvoto.api.jjud.bean.Goods;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ExchangeBean {

	public mtjGoodsBeen byPayGoods = new mtjGoodsBeen();
	public mtjGoodsBeen byShopCartGoods = new mtjGoodsBeen();
	public mtjGoodsBeen byCreateDateGoods = new mtjGoodsBeen();

	public class mtjGoodsBeen implements Serializable {
		public List<MexchangeGoodsBeen> exchangeGoodsBeen = new ArrayList<MexchangeGoodsBeen>();

		public class MexchangeGoodsBeen {

			public String companyName;
			public String goodsId;
			public String goodsImg;
			public String goodsName;
			public BigDecimal price;
			public String shopCartCount;
		}

		public void transformList(List<Goods> list) {
			// Clearing first makes each call replace the list rather than append, so refreshing
			// with new data leaves no stale rows.
			exchangeGoodsBeen.clear();
			for (Goods r : list) {
				MexchangeGoodsBeen g = new mtjGoodsBeen.MexchangeGoodsBeen();
				g.companyName = r.getCompName();
				g.goodsId = String.valueOf(r.getId());
				g.goodsImg = r.getImg();
				g.goodsName = r.getName();
				g.price = r.getPrice();
				// The bought count is stored here as a string, unlike DuiShopListBean, which keeps
				// it as an int.
				g.shopCartCount = String.valueOf(r.getBuyedCount());
				exchangeGoodsBeen.add(g);
			}
		}

	}

	/**
	 * Fills the three lists in argument order p, s, c; each list is cleared and rebuilt.
	 */
	public void transformList(List<Goods> p, List<Goods> s, List<Goods> c) {
		byPayGoods.transformList(p);
		byShopCartGoods.transformList(s);
		byCreateDateGoods.transformList(c);
	}
}
