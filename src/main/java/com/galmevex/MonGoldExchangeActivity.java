/*
 * Shows a paged, grouped history of gold or integral exchange records, chosen by the TYPE extra,
 * in a pull-to-refresh expandable list. initData fetches one page of ten records on a background
 * task, copies it into recordListTemp and recordDateTemp, and posts a numeric code to handler.
 * handler merges that page into recordList and recordDate, which back the adapter, and switches
 * between the list, the empty image and the no-network image. Pulling down resets the inherited
 * pageIndex to 1, and pulling up advances it until it equals pageCount. The temp collections are
 * overwritten by each fetch, so handler reads them only in case 1, right after that fetch.
 */
package com.galmevex;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.result.ExchangeRecordListResult;

import com.galmevex.base.BaseActivity;
import com.galmevex.bean.ExchangeRecord;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshExpandableListView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class MonGoldExchangeActivity extends BaseActivity implements
		View.OnClickListener {
	private PullToRefreshExpandableListView prf_mongoldexchange;
	private TextView tv_mongoldexchange_title;
	private ImageButton ib_back;
	private TextView tv_mongoldexchange_flow;
	private ExpandableListView refreshableView;
	private MongoldExchangeAdapter mongoldadapter;
	private String title;
	private String type;
	private ImageView iv_default;
	private ImageView iv_nonet_bg;
	private LinearLayout monGoldExchange_ll;

	// 这是组数据
	Map<String, List<ExchangeRecord>> recordList = new HashMap<String, List<ExchangeRecord>>();
	/**
	 * Holds only the latest fetched page; it is refilled on each successful fetch and merged into
	 * recordList by handler case 1.
	 */
	Map<String, List<ExchangeRecord>> recordListTemp = new HashMap<String, List<ExchangeRecord>>();
	/**
	 * Group keys in display order; adapter group positions index into this list, so it must hold
	 * the same keys as recordList.
	 */
	List<String> recordDate = new ArrayList<String>();
	List<String> recordDateTemp = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mongoldexchange);
		title = this.getIntent().getStringExtra("TITLE");
		type = this.getIntent().getStringExtra("TYPE");
		initView();
		// Loading layout stays visible until the first handler message, and every handler case
		// hides it; initView must run first because it assigns this view.
		monGoldExchange_ll.setVisibility(View.VISIBLE);
		initData();

	}

	@Override
	public void initView() {

		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);

		tv_mongoldexchange_title = (TextView) findViewById(R.id.tv_mongoldexchange_title);
		tv_mongoldexchange_title.setText(title);
		tv_mongoldexchange_flow = (TextView) findViewById(R.id.tv_mongoldexchange_flow);
		tv_mongoldexchange_flow.setOnClickListener(this);
		iv_default = (ImageView) findViewById(R.id.iv_default);
		iv_nonet_bg = (ImageView) findViewById(R.id.iv_nonet_bg);

		monGoldExchange_ll = (LinearLayout) findViewById(R.id.monGoldExchange_ll);

		prf_mongoldexchange = (PullToRefreshExpandableListView) findViewById(R.id.prf_mongoldexchange);
		// 设置上拉下拉刷新
		prf_mongoldexchange.setMode(PullToRefreshBase.Mode.BOTH);
		prf_mongoldexchange
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						// Pulling down restarts from page 1, and handler case 1 then clears the
						// merged data before adding the new page.
						pageIndex = 1;
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						// On the last page no request is made; code 2 shows a toast and ends the
						// refresh animation.
						if (pageCount == pageIndex) {
							Message message = new Message();
							message.what = 2;
							handler.sendMessage(message);
						} else {
							pageIndex++;
							initData();
						}

					}
				});
		refreshableView = prf_mongoldexchange.getRefreshableView();
		// 隐藏箭头图标和间隔线
		refreshableView.setDivider(null);
		refreshableView.setGroupIndicator(null);
		mongoldadapter = new MongoldExchangeAdapter();
		refreshableView.setAdapter(mongoldadapter);

	}

	@Override
	public void initData() {
		new AsyncTask<Void, Void, ExchangeRecordListResult>() {
			@Override
			protected ExchangeRecordListResult doInBackground(Void... params) {
				// Stays null when type is neither GOLD nor INTEGRAL or a request throws, and
				// onPostExecute then posts code 4.
				ExchangeRecordListResult result = null;
				try {
					JMTApplication app = (JMTApplication) getApplication();

					if (type.equals("GOLD")) {

						result = app.getJjudService().getGoldExchangeList(
								new Pager(pageIndex, 10));
					} else if (type.equals("INTEGRAL")) {
						result = app.getJjudService().getIntegralExchangeList(
								new Pager(pageIndex, 10));
					}

				} catch (IOException e) {

					e.printStackTrace();
				} catch (XmlPullParserException e) {

					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					// Posted from the background thread; handler was created on the main thread,
					// so the UI change runs there. The null result also makes onPostExecute post
					// code 4, which shows the same no-network image.
					Message message = new Message();
					message.what = NET_ERROR;
					handler.sendMessage(message);
				}

				return result;
			}

			@Override
			protected void onPostExecute(ExchangeRecordListResult result) {
				Message msg = new Message();
				if (result != null && result.isSuccess()) {

					// Saved so a pull-up can tell when pageIndex has reached the last page.
					pageCount = result.getPageInfo().getPageCount();
					recordListTemp.clear();
					recordDateTemp.clear();
					// An empty first page shows the no-data image (code 3); an empty later page is
					// handled like a failure (code 4).
					if (result.getExchangeRecordMap().size() == 0) {
						if (pageIndex == 1) {// 无数据显示 无数据 图片
							msg.what = 3;
							handler.sendMessage(msg);
						} else {

							msg.what = 4;
							handler.sendMessage(msg);
						}

					} else {
						// 有数据
						Map<String, List<cn.melvoto.api.jjud.bean.ExchangeRecord>> recordMap = result
								.getExchangeRecordMap();

						Iterator<String> keys = recordMap.keySet().iterator();
						while (keys.hasNext()) {
							String key = keys.next();

							List<cn.melvoto.api.jjud.bean.ExchangeRecord> records = recordMap
									.get(key);
							// API beans are copied into the app's own ExchangeRecord, keeping only
							// month and count.
							List<ExchangeRecord> value = new ArrayList<ExchangeRecord>();
							for (cn.melvoto.api.jjud.bean.ExchangeRecord source : records) {
								ExchangeRecord item = new ExchangeRecord();

								item.setMonth(source.getMonth());
								item.setCount(source.getCount());
								value.add(item);
							}
							recordListTemp.put(key, value);
							// Sorting after each insertion leaves recordDateTemp in descending
							// string order; for example, keys "2014" and "2015" end as ["2015",
							// "2014"] because MyCompartor compares o2 to o1.
							recordDateTemp.add(key);
							// 日期排序
							Collections.sort(recordDateTemp,
									new MyCompartor());
						}
						// Code 1 tells handler to merge the temporary page.
						msg.what = 1;
						handler.sendMessage(msg);
					}

				} else {
					msg.what = 4;
					handler.sendMessage(msg);
				}
			}
		}.execute();

	}

	/**
	 * Runs on the main thread and maps codes: 1 merges data, 2 means no more pages, 3 means an
	 * empty first page, and 4 or NET_ERROR means failure. Every case except the default ends the
	 * refresh animation.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				monGoldExchange_ll.setVisibility(View.GONE);
				prf_mongoldexchange.setVisibility(View.VISIBLE);
				// 第一页时清空已有数据
				if (pageIndex == 1) {
					recordList.clear();
					recordDate.clear();
				}

				// With nothing merged yet, the page is copied as it is, and the list objects in
				// recordListTemp become shared with recordList.
				if (recordDate.size() == 0) {
					recordList.putAll(recordListTemp);
					recordDate.addAll(recordDateTemp);

				} else {
					// The list stays hidden while recordList is empty, even though dates exist.
					if (recordList.size() == 0) {
						prf_mongoldexchange.setVisibility(View.GONE);
					} else {
						prf_mongoldexchange.setVisibility(View.VISIBLE);
					}

					// A group can span two pages. If the last merged key equals the first new key,
					// that key is not added again and its records are appended instead. Example:
					// recordDate [B, A] with new keys [A, Z] gives [B, A, Z], and A's list is
					// extended.
					if (recordDateTemp.size() > 0) {
						// 当 二次请求 缓存中 日期的最后一位等于 请求结果中的第一位
						if (recordDate.get(recordDate.size() - 1).equals(
								recordDateTemp.get(0))) {
							if (recordDateTemp.size() > 1) {
								recordDate.addAll(recordDateTemp.subList(1,
										recordDateTemp.size()));
							}
						} else {// 当 二次请求 缓存中 日期的最后一位不等于 请求结果中的第一位
							recordDate.addAll(recordDateTemp);

						}

						// Walks every merged key but changes only keys present in the new page,
						// appending to an existing group or adding a new one.
						for (int i = 0; i < recordDate.size(); i++) {
							if (recordListTemp.get(recordDate.get(i)) != null) {
								if (recordList.get(recordDate.get(i)) != null) {
									recordList.get(recordDate.get(i)).addAll(
											recordListTemp.get(recordDate
													.get(i)));
								} else {
									recordList.put(recordDate.get(i),
											recordListTemp.get(recordDate
													.get(i)));
								}
							}
						}

					}
				}

				// Redraws from recordList and recordDate, then stops the pull indicator.
				mongoldadapter.notifyDataSetChanged();
				prf_mongoldexchange.onRefreshComplete();
				break;
			case 2:
				monGoldExchange_ll.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "暂无更多数据",
						Toast.LENGTH_SHORT).show();

				prf_mongoldexchange.onRefreshComplete();
				break;

			case 3:

				// Shows the default image in place of the list when page 1 returned no groups.
				monGoldExchange_ll.setVisibility(View.GONE);
				prf_mongoldexchange.setVisibility(View.GONE);
				iv_nonet_bg.setVisibility(View.GONE);
				iv_default.setVisibility(View.VISIBLE);
				prf_mongoldexchange.onRefreshComplete();
				break;
			case 4:
			case NET_ERROR:

				// Covers a failed request, an unrecognized type or an empty later page: the list
				// is hidden and the no-network image is shown.
				monGoldExchange_ll.setVisibility(View.GONE);
				prf_mongoldexchange.setVisibility(View.GONE);
				iv_nonet_bg.setVisibility(View.VISIBLE);
				iv_default.setVisibility(View.GONE);
				prf_mongoldexchange.onRefreshComplete();
				break;

			default:
				monGoldExchange_ll.setVisibility(View.GONE);
			}

		};
	};

	// 日期倒序比较
	class MyCompartor implements Comparator {
		/**
		 * Reverses natural String order, so larger keys sort first.
		 */
		public int compare(Object o1, Object o2) {
			return o2.toString().compareTo(o1.toString());
		}
	}

	/**
	 * Groups are the keys of recordDate in order; children are the records mapped to each key in
	 * recordList.
	 */
	private class MongoldExchangeAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			// Matches recordDate.size() as long as both hold the same keys, which the merge in
			// handler keeps.
			return recordList.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return recordDate.get(groupPosition);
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
		public View getGroupView(int groupPosition, boolean isExpanded,
				View view, ViewGroup parent) {
			FatherViewHolder holder;
			// Inflates only when no recycled view is given, and keeps the found views in the
			// holder tag.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.item_mongoldexchange_parent,
						null);
				holder = new FatherViewHolder();
				holder.tv_mongoldexchangeparent_year = (TextView) view
						.findViewById(R.id.tv_mongoldexchangeparent_year);
				view.setTag(holder);
			} else {
				holder = (FatherViewHolder) view.getTag();
			}
			holder.tv_mongoldexchangeparent_year.setText(getGroup(groupPosition)
					.toString());
			// 默认打开所有组
			refreshableView.expandGroup(groupPosition);
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Relies on every key in recordDate having a list in recordList.
			return recordList.get(recordDate.get(groupPosition)).size();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return recordList.get(recordDate.get(groupPosition)).get(
					childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View view, ViewGroup parent) {

			ChildViewHolder holder;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.item_mongoldexchange_child,
						null);
				holder = new ChildViewHolder();
				holder.rl_mongoldexchangechild_body = (RelativeLayout) view
						.findViewById(R.id.rl_mongoldexchangechild_body);

				holder.tv_mongoldexchangechild_time = (TextView) view
						.findViewById(R.id.tv_mongoldexchangechild_time);
				holder.tv_mongoldexchangechild_num = (TextView) view
						.findViewById(R.id.tv_mongoldexchangechild_num);
				holder.tv_mongoldexchangechild_circle = (TextView) view
						.findViewById(R.id.tv_mongoldexchangechild_circle);
				view.setTag(holder);
			} else {
				holder = (ChildViewHolder) view.getTag();
			}

			ExchangeRecord record = recordList.get(recordDate.get(groupPosition))
					.get(childPosition);
			// GOLD rows read as a monthly exchange and INTEGRAL rows as a monthly total, each with
			// a plus sign before the count.
			if (type.equals("GOLD")) {
				holder.tv_mongoldexchangechild_time.setText(record.getMonth() + "月"
						+ "兑换");
				holder.tv_mongoldexchangechild_num.setText("+"
						+ record.getCount().toString());
				holder.tv_mongoldexchangechild_num
						.setTextColor(getResources().getColor(
								R.color.login_other_textcolor));
				holder.tv_mongoldexchangechild_circle.setText(" 乐圆");
				holder.tv_mongoldexchangechild_circle
						.setTextColor(getResources().getColor(
								R.color.login_other_textcolor));

			} else if (type.equals("INTEGRAL")) {

				holder.tv_mongoldexchangechild_time.setText(record.getMonth() + "月"
						+ "累计");
				holder.tv_mongoldexchangechild_num.setText("+"
						+ record.getCount().toString());
				holder.tv_mongoldexchangechild_num
						.setTextColor(getResources().getColor(
								R.color.login_other_textcolor));
				holder.tv_mongoldexchangechild_circle.setText(" 积分");
				holder.tv_mongoldexchangechild_circle
						.setTextColor(getResources().getColor(
								R.color.login_other_textcolor));

			}
			// The plain background is reset on every bind because a recycled view may still carry
			// the red highlight set below.
			holder.rl_mongoldexchangechild_body
					.setBackgroundResource(R.drawable.cloud_radius_bg);
			// Only the first record under the first key in descending order is highlighted in red.
			if ((groupPosition == 0) && (childPosition == 0)) {

				holder.rl_mongoldexchangechild_body
						.setBackgroundResource(R.drawable.cloud_shop_circleredbg);
				holder.tv_mongoldexchangechild_num.setTextColor(getResources()
						.getColor(R.color.red));
				holder.tv_mongoldexchangechild_circle.setTextColor(getResources()
						.getColor(R.color.red));
			}

			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are for display only.
			return false;
		}

	}

	/**
	 * Caches the group title view so recycled group rows skip findViewById.
	 */
	static class FatherViewHolder {
		TextView tv_mongoldexchangeparent_year;
	}

	/**
	 * Caches the child row views so recycled rows skip findViewById.
	 */
	static class ChildViewHolder {
		RelativeLayout rl_mongoldexchangechild_body;

		TextView tv_mongoldexchangechild_time;
		TextView tv_mongoldexchangechild_num;
		TextView tv_mongoldexchangechild_circle;

	}

	@Override
	public void onClick(View v) {
		// Back closes the screen with a reverse transition; the flow link opens FlowViewActivity
		// with the same TYPE.
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			overridePendingTransition(R.anim.trans_backin,
					R.anim.trans_backout);
			break;
		case R.id.tv_mongoldexchange_flow:
			startActivity(new Intent(this, FlowViewActivity.class).putExtra(
					"TYPE", type));
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;

		default:
			break;
		}

	}
}
