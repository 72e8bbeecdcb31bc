/*
 * Pull-to-refresh wrapper around a GridView built from the same XML attributes and given the
 * R.id.gridview id. Readiness to pull comes from the shared first-item and last-item visibility
 * checks. setAdapter, setOnItemClickListener and setOnScrollListener pass straight through, so
 * they act exactly as if set on the inner GridView.
 */
package com.galmevex.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.GridView;

import com.galmevex.R;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gv = new GridView(context, attrs);
		// A fixed id lets the grid save and restore its own state, such as scroll position, with
		// the view hierarchy.
		gv.setId(R.id.gridview);
		return gv;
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
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}
}
