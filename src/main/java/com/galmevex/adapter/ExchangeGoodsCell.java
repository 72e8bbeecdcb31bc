/*
 * Shared holder and binder for the exchange-goods cells of three adapters. fill inflates a row
 * when none is supplied, stores a new holder with the row's five child views as its tag, and then
 * sets the image, name, company, price and exchange count on it.
 */
package com.galmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmevex.R;

/**
 * 兑换商品格子（兑换首页、兑换分类、兑换商城共用）：图片、名称、商家、乐圆、已兑人数
 */
class ExchangeGoodsCell {
	ImageView head;
	TextView tv_address;
	TextView tv_goods_name;
	TextView tv_gold_count;
	TextView tv_people_num;

	/** 没有可复用的行时用 layout 新建一行，然后填上这件商品 */
	static View fill(Context context, int layout, View convertView, String img, String goodsName, String address,
			Object gold, Object people) {
		ExchangeGoodsCell viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, null);
			viewHolder = new ExchangeGoodsCell();
			viewHolder.head = (ImageView) convertView.findViewById(R.id.head);
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			viewHolder.tv_gold_count = (TextView) convertView.findViewById(R.id.tv_gold_count);
			viewHolder.tv_people_num = (TextView) convertView.findViewById(R.id.tv_people_num);
			convertView.setTag(viewHolder);
		} else {
			// The tag must have been set by fill; a row inflated elsewhere would fail this cast.
			viewHolder = (ExchangeGoodsCell) convertView.getTag();
		}
		// img is a relative path joined to the base address; icon_default shows while loading and
		// img_temp on error.
		Glide.with(context).load("https://www.shop.example" + img).dontAnimate()
				.placeholder(R.drawable.icon_default).error(R.drawable.img_temp).into(viewHolder.head);
		viewHolder.tv_goods_name.setText(goodsName);
		viewHolder.tv_address.setText(address);
		// Concatenating with "" turns any price value into text, including a null, which shows as
		// "null".
		viewHolder.tv_gold_count.setText(gold + "");
		// For example, people 12 shows "12人已兑".
		viewHolder.tv_people_num.setText(people + "人已兑");
		return convertView;
	}
}
