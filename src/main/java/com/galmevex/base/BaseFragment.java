/*
 * Base fragment that splits setup into two hooks. initView builds the view from onCreateView, and
 * initData runs later from onActivityCreated, so subclasses load data after their views exist. ct
 * holds the hosting activity from onCreate and is used by ShowToast. pageIndex starts at 1 and
 * pageCount at 0 for subclasses that page through results.
 */
package com.galmevex.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 类注释：基类fragment
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * 所在的Activity
	 */
	public Context ct;
	public int pageIndex = 1;
	public int pageCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ct = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	/**
	 * 初始化界面
	 */
	public abstract View initView(LayoutInflater inflater);

	/**
	 * 初始化数据
	 */
	public abstract void initData();

	public void ShowToast(String text) {
		Toast.makeText(ct, text, Toast.LENGTH_SHORT).show();
	}
}
