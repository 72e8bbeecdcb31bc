/*
 * Lists the addresses in an OrderAddress so the user can pick one for delivery. Each row shows
 * contact details, a default marker when isDefault is "1", and a check mark when its address text
 * equals the one passed in as selected. Rows are recycled through a ViewHolder stored in the tag.
 */
package com.galmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.OrderAddress;

/**
 * 确认订单-选择收货地址适配器
 */
public class ConfirmOrderAddressAdapter extends BaseAdapter {
	private Context context;
	private OrderAddress orderAddress;
	/**
	 * Matched against each row's address text, so two entries with the same text would both show
	 * the check mark.
	 */
	private String selectedAddress;// 当前选中的地址

	public ConfirmOrderAddressAdapter(Context context, OrderAddress orderAddress, String selectedAddress) {
		this.context = context;
		this.orderAddress = orderAddress;
		this.selectedAddress = selectedAddress;
	}

	@Override
	public int getCount() {
		// Reads the list from the OrderAddress on each call, so changing its contents and calling
		// notifyDataSetChanged updates the rows.
		return orderAddress.miUserAddresss.size();
	}

	@Override
	public Object getItem(int position) {
		return orderAddress.miUserAddresss.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderAddress.mmiUserAddresss address = orderAddress.miUserAddresss.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_address, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_default = (TextView) convertView.findViewById(R.id.tv_default);
			holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(address.userName);
		holder.tv_phone.setText(address.userPhone);
		holder.tv_address.setText(address.address);
		// Both visibility states are set on every bind because recycled rows keep whatever the
		// previous item left.
		holder.tv_default.setVisibility("1".equals(address.isDefault) ? View.VISIBLE : View.GONE);
		// The null check avoids calling equals on a missing address; a null selectedAddress simply
		// marks no row.
		if (address.address != null && address.address.equals(selectedAddress)) {
			holder.iv_selected.setVisibility(View.VISIBLE);
		} else {
			holder.iv_selected.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_phone;
		TextView tv_address;
		TextView tv_default;
		ImageView iv_selected;
	}
}
