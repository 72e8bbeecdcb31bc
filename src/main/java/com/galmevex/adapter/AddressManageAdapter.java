/*
 * Fills the shipping-address list: each row shows the name, phone and address of an Address, plus
 * a default marker when isDefault is "1". Rows are recycled through a ViewHolder kept in the row's
 * tag.
 */
package com.galmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.Address;

import java.util.List;

/**
 * 收货地址管理列表适配器
 */
public class AddressManageAdapter extends ArrayAdapter<Address> {
	/**
	 * Layout given to the constructor, inflated whenever no row is available to recycle.
	 */
	private int resourceId;

	public AddressManageAdapter(Context context, int resource, List<Address> objects) {
		super(context, resource, objects);
		resourceId = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Address address = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent ignores the item root's layout params; a recycled row
			// skips this and takes its holder from the tag.
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_default = (TextView) convertView.findViewById(R.id.tv_default);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(address.getUserName());
		holder.tv_phone.setText(address.getUserPhone());
		holder.tv_address.setText(address.getAddress());
		// 默认地址显示"默认"标记
		if ("1".equals(address.getIsDefault())) {
			holder.tv_default.setVisibility(View.VISIBLE);
		} else {
			// The explicit GONE branch is needed because a recycled row may still show the marker
			// of an earlier default address.
			holder.tv_default.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Child views of one row, looked up once and stored as the row's tag.
	 */
	class ViewHolder {
		TextView tv_name;
		TextView tv_phone;
		TextView tv_address;
		TextView tv_default;
	}
}
