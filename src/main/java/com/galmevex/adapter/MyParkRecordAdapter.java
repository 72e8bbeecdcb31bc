/*
 * Shows records grouped by date. Each row holds a date label and a nested LinearLayoutForListView,
 * which is filled by a MyParkRecordListAdapter built from that date's joins.
 */
package com.galmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.ParkJoinBean;
import com.galmevex.view.LinearLayoutForListView;

import java.util.List;

public class MyParkRecordAdapter extends BaseAdapter {
	private Context context;
	private List<ParkJoinBean> maps;

	public MyParkRecordAdapter(Context mContext, List<ParkJoinBean> map) {
		this.context = mContext;
		this.maps = map;
	}

	@Override
	public int getCount() {
		return maps.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	private class Holder {
		private TextView date;
		private LinearLayoutForListView lsView;

	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		final Holder holder;

		if (view == null) {

			view = LayoutInflater.from(context).inflate(
					R.layout.store_record_item, null);
			holder = new Holder();
			holder.date = (TextView) view.findViewById(R.id.mdate);
			holder.lsView=(LinearLayoutForListView) view.findViewById(R.id.linlistview);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		ParkJoinBean joins=maps.get(position);
		holder.date.setText(joins.time);
		// Clearing first means a recycled row starts empty before this date's joins are attached.
		holder.lsView.removeAllViews();
		// A new nested adapter is created on every bind, so the nested rows always come from the
		// joins of the ParkJoinBean at this position.
		holder.lsView.setAdapter(new MyParkRecordListAdapter(context,joins.joins));
		

		return view;
	}
}
