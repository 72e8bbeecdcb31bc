/*
 * Adapter that shows one day's participation records, one row per Join with avatar, name, time and
 * amount invested. getCount treats a null list as empty, but getItem and getView index the list
 * directly, so they are only reached when a list was given. A recycled convertView keeps its
 * inflated layout, but its child views are looked up again on every getView call.
 */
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
import com.galmevex.bean.Join;

import java.util.List;

/**
 * 参与记录-某一天的参与用户列表适配器
 */
public class MyParkRecordListAdapter extends BaseAdapter {
	private Context context;
	private List<Join> joins;

	public MyParkRecordListAdapter(Context context, List<Join> joins) {
		this.context = context;
		this.joins = joins;
	}

	@Override
	public int getCount() {
		return joins != null ? joins.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return joins.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Join join = joins.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_park_record, null);
		}
		ImageView iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		TextView tv_count = (TextView) convertView.findViewById(R.id.tv_count);
		// A null or empty icon path shows the default avatar. Any other path is appended to a
		// fixed host and loaded by Glide, which falls back to the same default image on error.
		if (join.iconImg == null || "".equals(join.iconImg)) {
			iv_head.setImageResource(R.drawable.icon_userdefault);
		} else {
			Glide.with(context).load("https://www.shop.example" + join.iconImg).dontAnimate()
					.error(R.drawable.icon_userdefault).into(iv_head);
		}
		tv_name.setText(join.userName);
		tv_time.setText(join.createDate);
		tv_count.setText("投入" + join.goldCount + "乐圆");
		return convertView;
	}
}
