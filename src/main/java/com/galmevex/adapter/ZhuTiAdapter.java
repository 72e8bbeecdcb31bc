/*
 * Binds each Topic of a Topics object to a row with its image, its name and a goods count.
 * getCount reads the size of topicBean on each call, and rows are reused through the ViewHolder
 * tag. Images load through Glide with the application context, so the requests are not tied to an
 * activity lifecycle.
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
import com.galmevex.bean.Topics;

/**
 * 卓酱主题适配器
 * 
 */
public class ZhuTiAdapter extends BaseAdapter {

	private Context content;
	private Topics topics;

	public ZhuTiAdapter(Context mcontext, Topics mtopics) {
		this.content = mcontext;
		this.topics = mtopics;
	}

	@Override
	public int getCount() {
		return topics.topicBean.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(content).inflate(
					R.layout.zhuo_jiang_zhuti_item, null);
			viewHolder.group = (ImageView) convertView
					.findViewById(R.id.group);

			viewHolder.name = (TextView) convertView.findViewById(R.id.topname);

			viewHolder.count = (TextView) convertView
					.findViewById(R.id.shopcount);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The topic is fetched after the row view is ready, and position must be below
		// topicBean.size().
		Topics.Topic topic = topics.topicBean.get(position);

		viewHolder.name.setText(topic.topicName);

		// Wraps goodsCount in the count text; for example 12 gives "共12件".
		viewHolder.count.setText("共" + topic.goodsCount + "件");
		// topicImg is trimmed before it is appended to the host, so leading or trailing whitespace
		// in the path is dropped; a null topicImg would throw at this point.
		Glide.with(content.getApplicationContext())
				.load("https://www.shop.example" + topic.topicImg.trim())
				.dontAnimate().error(R.drawable.img_temp).into(viewHolder.group);
		return convertView;
	}

	class ViewHolder {
		ImageView group;
		TextView name;
		TextView count;
	}

}
