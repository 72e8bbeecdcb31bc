/*
 * Grid adapter listing a store's spend-rebate rules from StoreDetail.companyGolds, each cell
 * showing the rebate percentage and the rule's text. It uses the same item_store_detail_grid
 * layout as the points adapter. Its constructor sorts companyGolds in place, which reorders the
 * list held by the StoreDetail passed in.
 */
package com.galmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.StoreDetail;

import java.util.Collections;

/**
 * 店铺详情-消费返乐圆规则适配器
 */
public class StoreDtailXiaoFeiAdapter extends BaseAdapter {
	private Context context;
	private StoreDetail storeDetail;

	@SuppressWarnings("unchecked")
	public StoreDtailXiaoFeiAdapter(Context context, StoreDetail storeDetail) {
		this.context = context;
		this.storeDetail = storeDetail;
		Collections.sort(storeDetail.companyGolds);// 按返还比例从小到大
	}

	@Override
	public int getCount() {
		return storeDetail.companyGolds.size();
	}

	@Override
	public Object getItem(int position) {
		return storeDetail.companyGolds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreDetail.mcompanyGolds gold = storeDetail.companyGolds.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_store_detail_grid, null);
		}
		TextView textView1 = (TextView) convertView.findViewById(R.id.textView1);
		TextView textView2 = (TextView) convertView.findViewById(R.id.textView2);
		// goldRate is printed as given with a percent sign appended; for example, a rate of 5
		// renders as the prefix followed by 5%.
		textView1.setText("返" + gold.goldRate + "%");
		textView2.setText(gold.content);
		return convertView;
	}
}
