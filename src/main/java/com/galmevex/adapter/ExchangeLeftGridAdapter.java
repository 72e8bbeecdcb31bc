/*
 * Feeds recommended exchange goods into a grid using item_exchange_left_girdview for every cell,
 * and binds each entry through ExchangeGoodsCell.fill.
 */
package com.galmevex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galmevex.R;
import com.galmevex.bean.ExchangeBean;

import java.util.List;

/**
 * 兑换首页推荐商品(热门/最新)适配器
 */
public class ExchangeLeftGridAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference; the adapter never copies or replaces it.
	 */
	private List<ExchangeBean.mtjGoodsBeen.MexchangeGoodsBeen> list;

	public ExchangeLeftGridAdapter(Context context, List<ExchangeBean.mtjGoodsBeen.MexchangeGoodsBeen> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid can be attached before data arrives; with a
		// count of 0, getItem and getView are not called.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExchangeBean.mtjGoodsBeen.MexchangeGoodsBeen goods = list.get(position);
		return ExchangeGoodsCell.fill(context, R.layout.item_exchange_left_girdview, convertView, goods.goodsImg,
				goods.goodsName, goods.companyName, goods.price, goods.shopCartCount);
	}
}
