/*
 * Base adapter for company rows built from item_company_gold. getView inflates or recycles a row,
 * caches its views in a ViewHolder, and passes the holder and the item to the subclass's bind.
 * Subclasses call showCompany for the logo and name and fill the remaining text views themselves.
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

import java.util.List;

/**
 * 我的积分、我的消费共用：商家列表（item_company_gold），每行商家logo、名称及各自的统计
 */
public abstract class CompanyGoldAdapter<T> extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference; changes made to this list appear once notifyDataSetChanged is called.
	 */
	private List<T> list;

	public CompanyGoldAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	/** 填这一行的各项 */
	protected abstract void bind(ViewHolder holder, T comp);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T comp = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_company_gold, null);
			holder = new ViewHolder();
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_integral = (TextView) convertView.findViewById(R.id.tv_integral);
			holder.tv_gold = (TextView) convertView.findViewById(R.id.tv_gold);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// bind runs for every row, new or recycled, so it must set every view it uses; an
		// untouched view keeps the previous item's content.
		bind(holder, comp);
		return convertView;
	}

	/** 商家logo和名称 */
	protected void showCompany(ViewHolder holder, String logo, String name) {
		// logo is a relative path joined to the base address; icon_default shows while it loads,
		// img_temp if it fails, and dontAnimate skips the fade-in.
		Glide.with(context).load("https://www.shop.example" + logo).dontAnimate()
				.placeholder(R.drawable.icon_default).error(R.drawable.img_temp).into(holder.iv_logo);
		holder.tv_name.setText(name);
	}

	/**
	 * Static so subclasses can refer to it in their bind signatures without an outer instance;
	 * created once per inflated row.
	 */
	static class ViewHolder {
		ImageView iv_logo;
		TextView tv_name;
		TextView tv_integral;
		TextView tv_gold;
		TextView tv_num;
	}
}
