/*
 * Shows shop-list goods by passing each ShopBean's image, name, company, price and exchange count,
 * with the layout given at construction, to ExchangeGoodsCell.fill.
 */
package com.galmevex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.galmevex.bean.DuiShopListBean;

import java.util.List;

/**
 * 兑换商城(主题商品)列表适配器
 */
public class ExchangeBeansAdapter extends ArrayAdapter<DuiShopListBean.ShopBean> {
	private int resourceId;

	public ExchangeBeansAdapter(Context context, int resource, List<DuiShopListBean.ShopBean> objects) {
		super(context, resource, objects);
		resourceId = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DuiShopListBean.ShopBean shop = getItem(position);
		// price and shopCartCount are passed as Object and turned into text inside fill, so their
		// exact numeric types do not matter here.
		return ExchangeGoodsCell.fill(getContext(), resourceId, convertView, shop.goodsImg, shop.goodsName, shop.companyName,
				shop.price, shop.shopCartCount);
	}
}
