/*
 * An ArrayAdapter that renders MyRecord entries as rows whose icon, amount text and result label
 * depend on the record type. The layout is the resource passed to the constructor, so it must
 * contain the icon, tv_jifen, sign, time and textView1 ids that getView looks up. The date and
 * gold fields are set on every row, whatever the type.
 */
package com.galmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.MyRecord;
import com.galmevex.utils.StringUtils;

import java.util.List;

public class StoreRecordAdapter extends ArrayAdapter<MyRecord> {
	/**
	 * The layout resource is kept so getView can inflate it directly instead of using
	 * ArrayAdapter's default text binding.
	 */
	private int resourceId;

	public StoreRecordAdapter(Context context, int resource,
			List<MyRecord> objects) {
		super(context, resource, objects);
		resourceId = resource;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// This is ArrayAdapter's own getItem, so it returns the MyRecord at the position, unlike
		// the position-returning getItem of the other adapters here.
		MyRecord myRecord = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceId,
					null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.tv_jifen = (TextView) convertView
					.findViewById(R.id.tv_jifen);
			viewHolder.sign = (TextView) convertView.findViewById(R.id.sign);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		// The type selects the row style: "INTERGRAL" shows a points amount, "CONSUME" shows a
		// yuan amount from getDuihuan, and "PACKET" clears the amount text, and each sets its own
		// label and icon. The constant is the receiver of equals, so a null type falls through all
		// three without throwing.
		if ("INTERGRAL".equals(myRecord.getType())) {
			// 积分
			viewHolder.tv_jifen.setText(StringUtils.getJMTNum(myRecord
					.getJifen()) + "积分");
			viewHolder.sign.setText("兑换成功");
			viewHolder.icon.setImageResource(R.drawable.store_list_ji);
		} else if ("CONSUME".equals(myRecord.getType())) {
			// 乐圆乐分
			viewHolder.tv_jifen.setText("￥"
					+ StringUtils.getJMTNum(myRecord.getDuihuan()) + "元");
			viewHolder.sign.setText("领乐圆成功");
			viewHolder.icon.setImageResource(R.drawable.store_list_xiao);
		} else if ("PACKET".equals(myRecord.getType())) {
			// 红包
			viewHolder.tv_jifen.setText("");
			viewHolder.sign.setText("领取成功");
			viewHolder.icon.setImageResource(R.drawable.store_list_hong);
		}
		viewHolder.time.setText(myRecord.getDate());
		viewHolder.textView1.setText(myRecord.getGold());
		return convertView;
	}

	class ViewHolder {
		TextView time;
		ImageView icon;
		TextView sign;
		TextView textView1;
		TextView tv_jifen;
	}
}
