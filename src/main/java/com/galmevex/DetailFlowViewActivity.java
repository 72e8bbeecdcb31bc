/*
 * Shows gold-coin records for the id passed in the intent, grouped by year in an expandable
 * pull-to-refresh list, with separate images for an empty record and a network failure. Pages of
 * 15 records are fetched off the main thread. onPostExecute merges each page into
 * exchangeRecordDetailMap, keyed by year, and into recordyear, which fixes the order of the
 * groups. Each outcome becomes a handler message code (1 show list, 2 no more pages, 3 empty, 4
 * network error), and the handler switches which view is visible. Pulling down reloads page 1;
 * pulling up fetches the next page until pageIndex equals pageCount.
 */
package com.galmevex;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.ExchangeRecordDetail;
import cn.melvoto.api.jjud.result.ExRecordDetailListResult;

import com.galmevex.base.BaseActivity;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshBase.Mode;
import com.galmevex.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.galmevex.pullrefresh.PullToRefreshExpandableListView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 文 件 名:    DetailFlowViewActivity.java 
 * 功    能: 金币流水详情页
 */
public class DetailFlowViewActivity extends BaseActivity implements OnClickListener {
	private ImageButton ib_back;
	private PullToRefreshExpandableListView prf_detailflowview;//金币流水详情页ptr
	private Long imageId;
	/**
	 * Loading layout: made visible in onCreate and hidden by every handler code.
	 */
	private LinearLayout detailFlowView_ll;
	private ExpandableListView detailrefView;//可展开列表
	private DetailFlowViewAdapter flowadapter;
	private ImageView iv_default;//描述为：空
	private ImageView iv_nonet_bg;//描述为：网络异常

	/**
	 * Built on the main thread, so codes sent from the background task are still handled on the UI
	 * thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				prf_detailflowview.setVisibility(View.VISIBLE);
				detailFlowView_ll.setVisibility(View.GONE);
				// Only code 1 refreshes the adapter; the other codes just swap visibility.
				flowadapter.notifyDataSetChanged();

				break;

			case 2:
				detailFlowView_ll.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "暂无更多数据", 0).show();
				// 关闭刷新
				prf_detailflowview.onRefreshComplete();
				break;
			case 3:
				// Code 3 means the first page returned no records, so the empty image replaces the
				// list.
				prf_detailflowview.setVisibility(View.GONE);
				iv_nonet_bg.setVisibility(View.GONE);
				detailFlowView_ll.setVisibility(View.GONE);
				iv_default.setVisibility(View.VISIBLE);
				break;
			case 4:
				prf_detailflowview.setVisibility(View.GONE);
				iv_nonet_bg.setVisibility(View.VISIBLE);
				iv_default.setVisibility(View.GONE);
				detailFlowView_ll.setVisibility(View.GONE);
				break;

			}
		};
	};
	/**
	 * Map<String,List<ExchangeRecordDetail>> 键是年份 值是ExchangeRecordDetail的集合
	 */
	private Map<String, List<ExchangeRecordDetail>> exchangeRecordDetailMap = new HashMap<String, List<ExchangeRecordDetail>>();
	/**
	 * List<String> 存年
	 */
	private List<String> recordyear = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_flowview);
		initView();
		// Stays visible until the first handler message hides it.
		detailFlowView_ll.setVisibility(View.VISIBLE);//加载动画
		initData();
	}

	@Override
	public void initView() {
		detailFlowView_ll = (LinearLayout) findViewById(R.id.detailFlowView_ll);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		// 获取传值
		imageId = getIntent().getLongExtra("imageId", 123);
		iv_default = (ImageView) findViewById(R.id.iv_default);
		iv_nonet_bg = (ImageView) findViewById(R.id.iv_nonet_bg);
		prf_detailflowview = (PullToRefreshExpandableListView) findViewById(R.id.prf_detailflowview);
		prf_detailflowview.setMode(Mode.BOTH);
		prf_detailflowview.setOnRefreshListener(new OnRefreshListener2<ExpandableListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// 下拉刷新
				pageIndex = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// 加载更多
				if (pageCount == pageIndex) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);

				} else {
					pageIndex += 1;
					initData();

				}
			}
		});
		detailrefView = prf_detailflowview.getRefreshableView();
		detailrefView.setDivider(null);// 分割线
		detailrefView.setGroupIndicator(null);// 顶部标题指示
		flowadapter = new DetailFlowViewAdapter();
		// The adapter reads exchangeRecordDetailMap and recordyear directly, so they are changed
		// only in onPostExecute, on the UI thread.
		detailrefView.setAdapter(flowadapter);

	}

	/****
	 * 
	 * 金币流水记录
	 */
	@Override
	public void initData() {
		new AsyncTask<Void, Void, ExRecordDetailListResult>() {

			@Override
			protected ExRecordDetailListResult doInBackground(Void... params) {
				ExRecordDetailListResult listResult = null;
				try {
					JMTApplication jmtApplication = (JMTApplication) getApplication();
					// 获取服务
					listResult = jmtApplication.getJjudService().getVipOrderList(imageId, new Pager(pageIndex, 15));

				} catch (IOException e) {
					// For these two exceptions no message is sent; listResult stays null, so
					// onPostExecute only ends the refresh.
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					// Sent from the background thread; listResult stays null, so onPostExecute
					// only ends the refresh.
					Message message = new Message();
					message.what = 4;
					handler.sendMessage(message);
				}
				return listResult;
			}

			@Override
			protected void onPostExecute(ExRecordDetailListResult listResult) {
				if (listResult != null) {

					Message msg = new Message();
					// Default code: a response whose isSuccess() is false ends up showing the
					// network-error image.
					msg.what = 4;
					if (listResult.isSuccess()) {
						// pageCount is updated only for successful responses.
						pageCount = listResult.getPageInfo().getPageCount();
						if (listResult.getExchangeRecordDetailMap().size() == 0) {
							// An empty later page also sends code 4 rather than the empty image.
							if (pageIndex == 1) {
								msg.what = 3;
							} else {
								msg.what = 4;
							}
						} else {
							if (pageIndex == 1) {
								exchangeRecordDetailMap.clear();
								recordyear.clear();
							}
							// 旧的key集合
							Set<String> keyset = exchangeRecordDetailMap.keySet();
							// Copies the keys present before this page is merged, so the contains
							// check below tells existing years from new ones.
							List<String> key = new ArrayList<String>();
							for (String keyname : keyset) {
								key.add(keyname + "");
							}
							// 新的key集合
							Map<String, List<ExchangeRecordDetail>> detail_NewMap = listResult
									.getExchangeRecordDetailMap();
							Set<String> keyNewSet = detail_NewMap.keySet();
							List<String> Newkey = new ArrayList<String>();
							for (String keyname : keyNewSet) {
								Newkey.add(keyname + "");
							}

							// On page 1, the years come from the map's keySet, so group order
							// follows HashMap iteration order rather than sorted years.
							if (pageIndex == 1) {
								exchangeRecordDetailMap.putAll(listResult.getExchangeRecordDetailMap());
								// 旧的key
								Set<String> keysetold = exchangeRecordDetailMap.keySet();
								List<String> keyold = new ArrayList<String>();
								for (String keyname : keysetold) {
									keyold.add(keyname + "");
								}
								recordyear.addAll(keyold);

							} else {
								for (int i = 0; i < Newkey.size(); i++) {
									// A year already shown gets this page's records appended, so a
									// year split across pages stays one group; a year first seen
									// on this page becomes a new last group.
									if (key.contains(Newkey.get(i))) {
										// 更新之前的数据：数据所存的key相同
										exchangeRecordDetailMap.get(Newkey.get(i)).addAll(
												detail_NewMap.get(Newkey.get(i)));
									} else {
										// 更新之后的数据：数据所存的Map中的key不同
										exchangeRecordDetailMap.put(Newkey.get(i), detail_NewMap.get(Newkey.get(i)));
										// 集合中加入新的key值
										recordyear.add(Newkey.get(i));
										exchangeRecordDetailMap.size();
										recordyear.size();
									}
								}

							}
							// 更新数据
							msg.what = 1;
						}
					}
					// Sent for every non-null result, whether or not it succeeded.
					handler.sendMessage(msg);
				}
				// 关闭刷新
				prf_detailflowview.onRefreshComplete();
			}

		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			break;
		}

	}

	/**
	 * 可展开的listview适配器
	 */
	private class DetailFlowViewAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getGroupCount() {
			return recordyear.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			// Looks up the year at this group position; it works only while every entry of
			// recordyear is a key of the map.
			return exchangeRecordDetailMap.get(recordyear.get(groupPosition)).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			FatherViewHolder fatherViewHolder = null;
			if (convertView == null) {
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.item_detailflowview_parent, null);
				fatherViewHolder = new FatherViewHolder();
				fatherViewHolder.tv_detailflowparent_year = (TextView) convertView
						.findViewById(R.id.tv_detailflowparent_year);
				convertView.setTag(fatherViewHolder);
			} else {
				fatherViewHolder = (FatherViewHolder) convertView.getTag();
			}
			fatherViewHolder.tv_detailflowparent_year.setText(recordyear.get(groupPosition));
			// Expands each group as it is drawn, so years always appear open; initView also
			// removes the group indicator.
			detailrefView.expandGroup(groupPosition);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildViewHolder childViewHolder = null;
			if (convertView == null) {
				// 第一次的时候通过代码将布局转换为view
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.item_detailflowview_child, null);
				// 实例化ChildViewHolder
				childViewHolder = new ChildViewHolder();
				childViewHolder.tv_detailflowchild_year = (TextView) convertView
						.findViewById(R.id.tv_detailflowchild_year);
				childViewHolder.tv_detailflowchild_circlenum = (TextView) convertView
						.findViewById(R.id.tv_detailflowchild_circlenum);
				childViewHolder.tv_detailflowchild_circle = (TextView) convertView
						.findViewById(R.id.tv_detailflowchild_circle);
				convertView.setTag(childViewHolder);
			} else {
				childViewHolder = (ChildViewHolder) convertView.getTag();
			}
			String pare = recordyear.get(groupPosition);

			// 转换日期的显示格式
			Date date = exchangeRecordDetailMap.get(pare).get(childPosition).getCreateDate();
			// Month and day are not zero-padded in this pattern.
			String time = DateFormat.format("yyyy-M-d kk:mm:ss", date).toString();
			childViewHolder.tv_detailflowchild_year.setText(time);
			// 支出显示负数，收入显示红色正数
			if (("OUT").equals(exchangeRecordDetailMap.get(pare).get(childPosition).getInOut() + "")) {
				childViewHolder.tv_detailflowchild_circlenum.setText("-"
						+ exchangeRecordDetailMap.get(pare).get(childPosition).getGoldCount());
			} else {
				// Income amounts get the red colour and a plus sign; expenses get a minus sign.
				childViewHolder.tv_detailflowchild_circlenum
						.setTextColor(Color.parseColor("#f44236"));
				childViewHolder.tv_detailflowchild_circlenum.setText("+"
						+ exchangeRecordDetailMap.get(pare).get(childPosition).getGoldCount());
			}

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}

	static class FatherViewHolder {
		TextView tv_detailflowparent_year;
	}

	static class ChildViewHolder {
		TextView tv_detailflowchild_year;
		TextView tv_detailflowchild_circlenum;
		TextView tv_detailflowchild_circle;
	}

}
