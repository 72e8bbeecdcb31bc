package com.galmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmevex.R;
import com.galmevex.bean.ExchangeBean;

import java.util.List;

/**
 * 兑换首页推荐商品(热门/最新)适配器
 */
public class ExchangeLeftGridAdapter extends BaseAdapter {
	private Context context;
	private List<ExchangeBean.mtjGoodsBeen.MexchangeGoodsBeen> list;

	public ExchangeLeftGridAdapter(Context context, List<ExchangeBean.mtjGoodsBeen.MexchangeGoodsBeen> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_exchange_left_girdview, null);
			viewHolder = new ViewHolder();
			viewHolder.head = (ImageView) convertView.findViewById(R.id.head);
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			viewHolder.tv_gold_count = (TextView) convertView.findViewById(R.id.tv_gold_count);
			viewHolder.tv_people_num = (TextView) convertView.findViewById(R.id.tv_people_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Glide.with(context).load("https://www.shop.example" + goods.goodsImg).dontAnimate()
				.placeholder(R.drawable.icon_default).error(R.drawable.img_temp).into(viewHolder.head);
		viewHolder.tv_goods_name.setText(goods.goodsName);
		viewHolder.tv_address.setText(goods.companyName);
		viewHolder.tv_gold_count.setText(goods.price + "");
		viewHolder.tv_people_num.setText(goods.shopCartCount + "人已兑");
		return convertView;
	}

	class ViewHolder {
		ImageView head;
		TextView tv_address;
		TextView tv_goods_name;
		TextView tv_gold_count;
		TextView tv_people_num;
	}
}
