/*
 * Converts API Goods records into ShopCart rows in shopCartBean, keeping the shopping-cart id
 * separately from the item and goods ids.
 */
package com.galmevex.bean;

import cn.melvoto.api.jjud.bean.Goods;

import java.util.ArrayList;
import java.util.List;

public class ShopCartGood {

	public List<ShopCart> shopCartBean = new ArrayList<ShopCart>();

	
	/**
	 * Appends one ShopCart per record, in order, without clearing shopCartBean.
	 */
	public void transforList(List<Goods> li) {
		for (Goods g : li) {
			ShopCart c = new ShopCart();
			c.companyName=g.getCompName();
			c.id=(int) g.getId();
			c.goodsImg=g.getImg();
			c.goodsName=g.getName();
			// The price is read through doubleValue(), so a null price throws.
			c.price = g.getPrice().doubleValue();
			c.count=(int) g.getBuyedCount();
			// deleteId holds the shopping-cart entry id, which is separate from both id and
			// goodsId.
			c.deleteId=g.getShopCartId();
			c.goodsId = Long.valueOf(g.getGoodsId());
			shopCartBean.add(c);
		}
	}

	public class ShopCart {
		public int id;
		public String companyName;
		public int count;
		public double price;
		public String goodsImg;
		public String goodsName;
		public String deleteId;
		public long goodsId;
	}
}
