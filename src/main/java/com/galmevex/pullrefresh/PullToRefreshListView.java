/*
 * Pull-to-refresh wrapper around a ListView with the android.R.id.list id and an empty,
 * non-selectable header view added at creation. Pull readiness uses the shared first-item and
 * last-item checks. setAdapter and setOnItemClickListener delegate to the inner list, so click
 * positions include the header's offset.
 */
package com.galmevex.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		lv.setId(android.R.id.list);
		// 同原控件：列表头部有一个下拉刷新头(不可点)，所以条目的 position 从 1 开始
		lv.addHeaderView(new android.view.View(context), null, false);
		return lv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return isFirstItemVisible(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return isLastItemVisible(getRefreshableView());
	}

	public void setAdapter(ListAdapter adapter) {
		// The header is already added when the list is created, so it stays above the adapter's
		// rows whenever the adapter is set.
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
