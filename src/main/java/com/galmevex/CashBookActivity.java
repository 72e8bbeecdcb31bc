/*
 * Lists the user's cash statements in pages of ten, grouped under string keys from the service and
 * shown in a pull-to-refresh expandable list. initData fetches the page named by pageIndex on a
 * background task and converts its entries into local UserStatement beans in the temp map and key
 * list. It then posts message 1, and the handler merges that temp data into myStatemrntList and
 * myStatemrntDate, which the adapter reads. Pulling down, onResume and a "packet.refresh"
 * broadcast each restart at page 1, while pulling up advances pageIndex until it equals pageCount.
 * pageIndex, pageCount, NET_ERROR and jPushTransfer are inherited.
 */
package com.galmevex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.result.UserStatementListResult;

import com.galmevex.base.BaseActivity;
import com.galmevex.bean.UserStatement;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshExpandableListView;
import com.galmevex.utils.DensityUtil;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class CashBookActivity extends BaseActivity {

	private PullToRefreshExpandableListView elv_cashbook;
	private ExpandableListView mView;
	private LinearLayout cashBook_ll;
	private TextView tv_title;
	private ImageView nonet_bg;
	private ImageView iv_default;
	private String title;
	private ImageButton ib_back;
	JjudReceiver jjudReceiver;

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		if (title != null) {
			tv_title.setText(title);
		}
		this.cashBook_ll = (LinearLayout) findViewById(R.id.cashBook_ll);
		this.cashBook_ll.setVisibility(View.VISIBLE);
		this.elv_cashbook = (PullToRefreshExpandableListView) findViewById(R.id.elv_cashbook);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page, as
		// handled by the listener below.
		this.elv_cashbook.setMode(PullToRefreshBase.Mode.BOTH);
		this.mView = this.elv_cashbook.getRefreshableView();
		// cashBookAdapter is a field initializer, so it already exists when onCreate calls
		// initView.
		this.mView.setAdapter(this.cashBookAdapter);
		this.iv_default = (ImageView) findViewById(R.id.iv_default);
		this.nonet_bg = (ImageView) findViewById(R.id.nonet_bg);
		this.ib_back = (ImageButton) findViewById(R.id.ib_back);
		this.ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
		});

		this.elv_cashbook.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

				pageIndex = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// On the last page no request is made; message 2 tells the user there is no more
				// data and stops the refresh spinner.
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
		mView.setGroupIndicator(null);
	}

	/**
	 * Shown data: the statements per key, and the keys in display order. The adapter maps group
	 * positions to keys through myStatemrntDate, so both collections must stay in step.
	 */
	Map<String, List<UserStatement>> myStatemrntList = new HashMap<String, List<UserStatement>>();
	/**
	 * Hold only the most recently fetched page until the handler merges them into the shown data.
	 */
	Map<String, List<UserStatement>> myStatemrntListTemp = new HashMap<String, List<UserStatement>>();
	List<String> myStatemrntDate = new ArrayList<String>();
	List<String> myStatemrntDateTemp = new ArrayList<String>();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				cashBook_ll.setVisibility(View.GONE);
				iv_default.setVisibility(View.GONE);
				nonet_bg.setVisibility(View.GONE);
				elv_cashbook.setVisibility(View.VISIBLE);
				// Page 1 replaces everything, so the cleared lists then take the whole page in the
				// branch below.
				if (pageIndex == 1) {
					myStatemrntList.clear();
					myStatemrntDate.clear();
				}
				// With nothing shown yet, the page is copied wholesale; putAll shares the page's
				// list objects rather than copying them.
				if (0 == myStatemrntDate.size()) {
					myStatemrntList.putAll(myStatemrntListTemp);
					myStatemrntDate.addAll(myStatemrntDateTemp);

				} else {// 如果已经有数据了 下一次获得的数据追加
					if (myStatemrntList.size() == 0) {
						elv_cashbook.setVisibility(View.GONE);
						iv_default.setVisibility(View.VISIBLE);
					} else {
						iv_default.setVisibility(View.GONE);
						elv_cashbook.setVisibility(View.VISIBLE);
					}
					// A group can span two pages: when the last shown key equals the new page's
					// first key, that key is not listed twice. For example, shown [A, B] plus page
					// [B, C] gives [A, B, C], and the loop below appends B's new entries to the
					// existing B list.
					if (myStatemrntDateTemp.size() > 0) {
						if (myStatemrntDate.get(myStatemrntDate.size() - 1).equals(myStatemrntDateTemp.get(0))) {
							if (myStatemrntDateTemp.size() > 1) {
								myStatemrntDate.addAll(myStatemrntDateTemp.subList(1, myStatemrntDateTemp.size()));
							}
						} else {
							myStatemrntDate.addAll(myStatemrntDateTemp);
						}
						// Walks every shown key, not only the new ones, but only keys present in
						// the page's temp map receive entries.
						for (int i = 0; i < myStatemrntDate.size(); i++) {
							if (null != myStatemrntListTemp.get(myStatemrntDate.get(i))) {
								if (null != myStatemrntList.get(myStatemrntDate.get(i))) {
									myStatemrntList.get(myStatemrntDate.get(i)).addAll(
											myStatemrntListTemp.get(myStatemrntDate.get(i)));
								} else {
									myStatemrntList.put(myStatemrntDate.get(i),
											myStatemrntListTemp.get(myStatemrntDate.get(i)));
								}
							}
						}
					}
				}
				cashBookAdapter.notifyDataSetChanged();
				elv_cashbook.onRefreshComplete();
				break;

			case 2:
				cashBook_ll.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "暂无更多数据", Toast.LENGTH_SHORT).show();
				elv_cashbook.onRefreshComplete();
				break;

			// A network failure hides the list and makes the no-network image a retry button that
			// reloads the current pageIndex.
			case NET_ERROR:
				cashBook_ll.setVisibility(View.GONE);
				elv_cashbook.setVisibility(View.INVISIBLE);
				nonet_bg.setVisibility(View.VISIBLE);
				nonet_bg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						initData();
					}
				});
				break;
			default:
				break;
			}
		}

	};

	BaseExpandableListAdapter cashBookAdapter = new BaseExpandableListAdapter() {

		@Override
		public int getGroupCount() {

			return myStatemrntList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return myStatemrntList.get(myStatemrntDate.get(groupPosition)).size();
		}

		@Override
		public Object getGroup(int groupPosition) {

			return myStatemrntDate.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			return myStatemrntList.get(myStatemrntDate.get(groupPosition)).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			return childPosition;
		}

		@Override
		public boolean hasStableIds() {

			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			// Builds a new row on each call instead of reusing convertView, and expands the group
			// while drawing it, so every drawn group stays open.
			LinearLayout ll = new LinearLayout(CashBookActivity.this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setBackgroundResource(R.drawable.cashbook_group);
			TextView tv = getTextView();
			tv.setText(getGroup(groupPosition).toString());
			ll.addView(tv);
			mView.expandGroup(groupPosition);
			return ll;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			View view = View.inflate(getApplicationContext(), R.layout.item_cashbook, null);
			UserStatement s = myStatemrntList.get(myStatemrntDate.get(groupPosition)).get(childPosition);
			TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			TextView inoutString = (TextView) view.findViewById(R.id.inoutString);
			TextView typeString = (TextView) view.findViewById(R.id.typeString);
			// Inflows get a plus sign in red; anything else gets a minus sign in dark grey.
			// Amounts use grouping and two decimals, so 1234.5 becomes "+1,234.50".
			if ("IN".equals(s.getInOut())) {
				tv_number.setText("+" + new DecimalFormat("#,##0.00").format(s.getGoldCount()));
				tv_number.setTextColor(Color.parseColor("#f44236"));
			} else {
				tv_number.setText("-" + new DecimalFormat("#,##0.00").format(s.getGoldCount()));
				tv_number.setTextColor(Color.parseColor("#333534"));
			}
			tv_date.setText(s.getCreateDate());
			inoutString.setText(s.getInoutString());
			typeString.setText(s.getTypeString());
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return false;
		}

		private TextView getTextView() {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			TextView textView = new TextView(CashBookActivity.this);
			textView.setLayoutParams(lp);
			// Center the text vertically
			textView.setGravity(Gravity.CENTER_VERTICAL);
			// Set the text starting position
			textView.setPadding(50, 0, 0, 0);
			// Text size is derived from 6 dp converted to pixels by DensityUtil.
			textView.setTextSize(DensityUtil.dip2px(getApplicationContext(), 6));
			return textView;
		}

	};

	@Override
	public void initData() {

		new AsyncTask<Void, Void, UserStatementListResult>() {

			@Override
			protected UserStatementListResult doInBackground(Void... params) {
				UserStatementListResult result = null;
				// Requests page pageIndex with ten entries. This runs off the main thread, so
				// results reach the views only through onPostExecute and the handler.
				try {
					JMTApplication s = ((JMTApplication) getApplication());
					result = s.getJjudService().getStatementList(new Pager(pageIndex, 10));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					Message message = new Message();
					message.what = NET_ERROR;
					handler.sendMessage(message);
				}
				return result;

			}

			@Override
			protected void onPostExecute(UserStatementListResult result) {
				// On a null or unsuccessful result, only the refresh spinner is stopped; the shown
				// data is left unchanged.
				if (result == null || !result.isSuccess()) {
					elv_cashbook.onRefreshComplete();
					return;
				}
				// pageCount from the response bounds later pull-up loads.
				pageCount = result.getPageInfo().getPageCount();
				myStatemrntListTemp.clear();
				myStatemrntDateTemp.clear();
				Map<String, List<cn.melvoto.api.jjud.bean.UserStatement>> cashBookMap = result.getUserStatementMap();
				Iterator<String> keys = cashBookMap.keySet().iterator();
				while (keys.hasNext()) {
					String key = keys.next();
					List<cn.melvoto.api.jjud.bean.UserStatement> as = cashBookMap.get(key);
					List<UserStatement> value = new ArrayList<UserStatement>();
					for (cn.melvoto.api.jjud.bean.UserStatement thisObject : as) {
						UserStatement s = new UserStatement();
						// Each service entry becomes a local bean: its timestamp is rendered as
						// "yyyy-MM-dd HH:mm:ss" text, its in/out value as a string, and its id is
						// cast to int.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						s.setCreateDate(formatter.format(thisObject.getCreateDate()));
						s.setGoldCount(thisObject.getCount());
						s.setInOut(thisObject.getInOut().toString());
						s.setInoutString(thisObject.getInputString());
						s.setTypeString(thisObject.getTypeString());
						s.setId((int) thisObject.getId());
						value.add(s);
					}
					myStatemrntListTemp.put(key, value);
					myStatemrntDateTemp.add(key);
					// Keys are kept in descending string order by MyCompartor. Re-sorting after
					// each add ends in the same order as a single sort after the loop.
					Collections.sort(myStatemrntDateTemp, new MyCompartor());
				}
				// Merging is left to the handler, which also switches view visibility and notifies
				// the adapter.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.execute();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashbook);
		IntentFilter filter = new IntentFilter();
		filter.addAction("packet.refresh");
		jjudReceiver = new JjudReceiver();
		// The receiver stays registered for the activity's whole life; onDestroy unregisters it.
		registerReceiver(jjudReceiver, filter);
		// The TITLE extra, when present, becomes the header text in initView.
		title = getIntent().getStringExtra("TITLE");
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// jPushTransfer is 1 only between a resume and the next pause or destroy. Each resume also
		// reloads from page 1.
		jPushTransfer = 1;
		pageIndex = 1;
		initData();
	}

	@Override
	protected void onPause() {
		jPushTransfer = 0;
		overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	class MyCompartor implements Comparator {
		@Override
		public int compare(Object obj1, Object obj2) {
			// Reverses natural String order, so larger keys come first.
			return obj2.toString().compareTo(obj1.toString());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		jPushTransfer = 0;
		unregisterReceiver(jjudReceiver);
	}

	public class JjudReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A "packet.refresh" broadcast runs the same page-1 reload as resuming.
			onResume();
		}
	}

}
