/*
 * Grid adapter listing a store's point-to-gold exchange rules from StoreDetail.cardTemps, one cell
 * per rule showing the point count and the gold it exchanges for. The constructor sorts cardTemps
 * in place, so the list held by the passed StoreDetail is reordered for every other reader too,
 * and positions here follow the sorted order.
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
import com.galmevex.utils.StringUtils;

import java.util.Collections;

/**
 * 店铺详情-积分兑换乐圆规则适配器
 */
public class StoreDetailAdapterJiFen extends BaseAdapter {
	private Context context;
	private StoreDetail storeDetail;

	@SuppressWarnings("unchecked")
	public StoreDetailAdapterJiFen(Context context, StoreDetail storeDetail) {
		this.context = context;
		this.storeDetail = storeDetail;
		// Sorting happens only here, so items added to cardTemps later are not re-sorted before
		// display.
		Collections.sort(storeDetail.cardTemps);// 按积分数从小到大
	}

	@Override
	public int getCount() {
		return storeDetail.cardTemps.size();
	}

	@Override
	public Object getItem(int position) {
		return storeDetail.cardTemps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreDetail.mcardTemps temp = storeDetail.cardTemps.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_store_detail_grid, null);
		}
		TextView textView1 = (TextView) convertView.findViewById(R.id.textView1);
		TextView textView2 = (TextView) convertView.findViewById(R.id.textView2);
		textView1.setText(StringUtils.getJMTNum(temp.intergralCount) + "积分");
		textView2.setText("兑" + StringUtils.getJMTNum(temp.goldCount) + "乐圆");
		return convertView;
	}
}
