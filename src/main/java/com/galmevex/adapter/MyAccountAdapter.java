/*
 * Shows recent transfer contacts, each row with an avatar, a name and a mobile number, using a
 * ViewHolder kept in the row's tag to avoid repeated view lookups.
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
import com.galmevex.bean.RcentTransfer;

import java.util.List;

/**
 * 转账-最近转账联系人适配器
 */
public class MyAccountAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference; getCount needs it to be non-null.
	 */
	private List<RcentTransfer.Mtransfers> list;

	public MyAccountAdapter(Context context, List<RcentTransfer.Mtransfers> list) {
		this.context = context;
		this.list = list;
	}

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RcentTransfer.Mtransfers item = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_account, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A missing avatar path sets the default icon directly, which also clears the image left
		// on a recycled row; otherwise Glide loads it from the base address and falls back to the
		// same icon on error.
		if (item.userImg == null || "".equals(item.userImg)) {
			holder.iv_head.setImageResource(R.drawable.icon_userdefault);
		} else {
			Glide.with(context).load("https://www.shop.example" + item.userImg).dontAnimate()
					.error(R.drawable.icon_userdefault).into(holder.iv_head);
		}
		holder.tv_name.setText(item.userName);
		holder.tv_phone.setText(item.userMobile);
		return convertView;
	}

	/**
	 * Created only for newly inflated rows; recycled rows take it from their tag.
	 */
	class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		TextView tv_phone;
	}
}
