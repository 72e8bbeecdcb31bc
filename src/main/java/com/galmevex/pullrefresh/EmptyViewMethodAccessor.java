package com.galmevex.pullrefresh;

import android.view.View;

// An interface to allow us to override certain methods from AdapterView
public interface EmptyViewMethodAccessor {
	public void setEmptyView(View emptyView);

	/**
	 * Kept distinct from setEmptyView so the two can behave differently.
	 */
	public void setEmptyViewInternal(View emptyView);
}
