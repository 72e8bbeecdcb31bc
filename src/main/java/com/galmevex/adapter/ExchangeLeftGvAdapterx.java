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
		ExchangeLeftGvx item = getItem(position);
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
		Glide.with(getContext()).load("https://www.shop.example" + item.getPicture()).dontAnimate()
				.placeholder(R.drawable.icon_default).error(R.drawable.img_temp).into(viewHolder.head);
		viewHolder.tv_goods_name.setText(item.getTitle());
		viewHolder.tv_address.setText(item.getAddress());
		viewHolder.tv_gold_count.setText(item.getGold() + "");
		viewHolder.tv_people_num.setText(item.getPeople() + "人已兑");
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
