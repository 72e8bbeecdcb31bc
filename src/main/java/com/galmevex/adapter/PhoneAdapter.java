/*
 * Drop-down suggestion adapter for an AutoCompleteTextView that lists saved phone contacts whose
 * number starts with the typed text. allList never changes. PhoneFilter builds a new matching
 * list, and publishResults swaps it into showList, which is what getCount, getItem and getView
 * read. Clicking a row writes its number into the bound text view, moves the cursor to the end and
 * closes the drop-down.
 */
package com.galmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.PhoneContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 话费充值-历史号码下拉提示适配器
 */
public class PhoneAdapter extends BaseAdapter implements Filterable {
	private List<PhoneContact> allList;// 本地保存的全部号码
	private List<PhoneContact> showList = new ArrayList<PhoneContact>();// 过滤后显示的号码
	private Context context;
	private AutoCompleteTextView actv;
	private PhoneFilter filter;

	public PhoneAdapter(List<PhoneContact> list, Context context, AutoCompleteTextView actv) {
		// A null list becomes empty so that filtering never iterates null.
		this.allList = list != null ? list : new ArrayList<PhoneContact>();
		this.context = context;
		this.actv = actv;
	}

	@Override
	public int getCount() {
		return showList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the phone string rather than the contact, so the default Filter conversion to
		// text yields the number itself.
		return showList.get(position).getPhone();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PhoneContact contact = showList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_phone, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
		tv_name.setText(contact.getName());
		tv_phone.setText(contact.getPhone());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actv.setText(contact.getPhone());
				actv.setSelection(actv.getText().length());
				actv.dismissDropDown();
			}
		});
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// Created lazily on the first request and reused for every later filter call.
		if (filter == null) {
			filter = new PhoneFilter();
		}
		return filter;
	}

	/** 按输入的号码前缀过滤 */
	private class PhoneFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			List<PhoneContact> list = new ArrayList<PhoneContact>();
			// Spaces are stripped from the typed text, so "138 00" matches numbers starting with
			// "13800". A null prefix becomes empty and matches every contact that has a phone.
			String p = prefix == null ? "" : prefix.toString().replace(" ", "");
			for (PhoneContact c : allList) {
				if (c.getPhone() != null && c.getPhone().startsWith(p)) {
					list.add(c);
				}
			}
			FilterResults results = new FilterResults();
			results.values = list;
			results.count = list.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			showList = (List<PhoneContact>) results.values;
			// An empty result invalidates the data set instead of only notifying a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
