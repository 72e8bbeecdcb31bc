/*
 * Binds ExchangeLeftGvx items to goods cells through ExchangeGoodsCell.fill, using the layout
 * given to the constructor and each item's picture, title, address, gold and people values.
 */
package com.galmevex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.galmevex.bean.ExchangeLeftGvx;

import java.util.List;

/**
 * 兑换分类(特色/热门/最新)商品列表适配器
 */
public class ExchangeLeftGvAdapterx extends ArrayAdapter<ExchangeLeftGvx> {
	private int resourceId;

	public ExchangeLeftGvAdapterx(Context context, int resource, List<ExchangeLeftGvx> objects) {
		super(context, resource, objects);
		resourceId = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem comes from ArrayAdapter and reads the list handed to super in the constructor.
		ExchangeLeftGvx item = getItem(position);
		return ExchangeGoodsCell.fill(getContext(), resourceId, convertView, item.getPicture(), item.getTitle(),
				item.getAddress(), item.getGold(), item.getPeople());
	}
}
