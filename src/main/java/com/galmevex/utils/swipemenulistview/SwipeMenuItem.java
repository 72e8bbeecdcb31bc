/*
 * Describes one swipe-menu button: its icon, title, background and pixel width. SwipeMenuListView
 * reads these when it builds a row's menu.
 */
package com.galmevex.utils.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	private Context mContext;
	private Drawable icon;
	private String title;
	private Drawable background;
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getBackground() {
		return background;
	}

	/** 背景资源（颜色或图片） */
	public void setBackground(int resId) {
		// The drawable is resolved right away through the constructor's context, so an unknown
		// resId fails here rather than when the row is built.
		this.background = mContext.getResources().getDrawable(resId);
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
