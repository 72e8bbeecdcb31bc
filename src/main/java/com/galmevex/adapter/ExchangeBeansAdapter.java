package com.galmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmevex.R;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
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
		Glide.with(getContext()).load("https://www.shop.example" + shop.goodsImg).dontAnimate()
				.placeholder(R.drawable.icon_default).error(R.drawable.img_temp).into(viewHolder.head);
		viewHolder.tv_goods_name.setText(shop.goodsName);
		viewHolder.tv_address.setText(shop.companyName);
		viewHolder.tv_gold_count.setText(shop.price + "");
		viewHolder.tv_people_num.setText(shop.shopCartCount + "人已兑");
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
