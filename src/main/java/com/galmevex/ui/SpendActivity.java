/*
 * Shows two summary totals and a paged list of companies, each fetched from the application's
 * service in an AsyncTask whose onPostExecute posts a message code to handler, which switches
 * views on the main thread. initData loads the totals and the current page; pulling down resets
 * pageIndex to 1 and repeats it, while pulling up advances pageIndex and refreshView appends that
 * page. The shared pageIndex is read by the background task when it runs and again by the result
 * code and the handler, and itemSpend's list is cleared or appended in place before the adapter is
 * told to refresh. A network failure swaps the list for a tap-to-retry image, and tapping a row
 * opens StoreDetailActivity with that row's id.
 */
package com.galmevex.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.result.ConsumeHeadResult;
import cn.melvoto.api.jjud.result.IntergralCompanyResult;

import com.galmevex.HomeSearchActivity;
import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.SpendAdapter;
import com.galmevex.adapter.StoreListAdapter;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.ItemSpend;
import com.galmevex.bean.ItemStoreList;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshScrollView;
import com.galmevex.utils.StringUtils;
import com.galmevex.view.NonScrollListView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class SpendActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private SpendAdapter spendAdapter;
	private NonScrollListView nlv_myspend;
	/**
	 * Holds listCompanyGoldIntergral, the rows behind nlv_myspend and behind row clicks; it is
	 * cleared when page 1 arrives and grows with each later page.
	 */
	private ItemSpend itemSpend = new ItemSpend();
	private PullToRefreshScrollView sv_myspend;
	/**
	 * 1-based page number sent with a page size of 15; the value 1 is how the result code and the
	 * handler tell a first load from a later page.
	 */
	private int pageIndex = 1;
	private String orderBy = "get_mi";
	private LinearLayout back, ll_show_store;
	private ImageView imbtn_show_store, iv_default;
	private ItemStoreList itemStoreList;
	private StoreListAdapter storeListAdapter;
	private ListView lv_search;
	private TextView priceCount;
	private TextView goldCount;
	private String priceCountsString;
	private String goldCountsString;
	private EditText et_search;
	private RelativeLayout layout_search;
	private ImageView nonet_bg;

	/**
	 * Message codes: SHOWERROR is sent to alerHandler, the others to handler.
	 */
	public static final int SHOWERROR = 1;
	public static final int SHOWVIEW = 2;
	public static final int UPDATEVIEW = 3;
	public static final int SHOWSEARCH = 4;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_spend);

		sv_myspend = (PullToRefreshScrollView) findViewById(R.id.sv_myspend);
		// Posted with a 50 ms delay, so the scroll runs after onCreate has returned and the views
		// set up below exist, opening the page at its top.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				sv_myspend.scrollTo(0, 0);
			}
		}, 50);

		// initView must come first: the callbacks started by initData touch the views and
		// spendAdapter it creates.
		initView();
		initData();

	}

	@Override
	public void initView() {

		iv_default = (ImageView) findViewById(R.id.iv_default);
		nonet_bg = (ImageView) findViewById(R.id.nonet_bg);
		layout_search = (RelativeLayout) findViewById(R.id.layout_search);

		layout_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SpendActivity.this,
						HomeSearchActivity.class).putExtra("SEARCH_TYPE",
						"COMPANY"));
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			}
		});

		lv_search = (ListView) findViewById(R.id.lv_search);
		lv_search.setOnItemClickListener(this);

		nlv_myspend = (NonScrollListView) findViewById(R.id.nlv_myspend);
		nlv_myspend.setOnItemClickListener(this);

		back = (LinearLayout) findViewById(R.id.ll_goback);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.trans_backin,
						R.anim.trans_backout);
			}
		});

		ll_show_store = (LinearLayout) findViewById(R.id.ll_show_store);
		imbtn_show_store = (ImageButton) findViewById(R.id.imbtn_show_store);
		ll_show_store.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SpendActivity.this,
						StoreActivity.class));
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			}
		});

		priceCount = (TextView) findViewById(R.id.priceCount);
		goldCount = (TextView) findViewById(R.id.goldCount);

		// BOTH turns on pull-down and pull-up, which map to the two callbacks below.
		sv_myspend.setMode(PullToRefreshBase.Mode.BOTH);
		sv_myspend
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

						// Reset before initData so the request asks for page 1 and its result
						// takes the clearing branch, replacing the old rows.
						pageIndex = 1;
						initData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

						// Incremented before refreshView, so its background task requests the next
						// page, e.g. 2 after the first load.
						pageIndex++;
						refreshView();

					}

				});
		spendAdapter = new SpendAdapter(this, itemSpend);
		nlv_myspend.setAdapter(spendAdapter);

	}

	@Override
	public void initData() {
		// First task: the two header totals; it runs alongside the list task below.
		new AsyncTask<Void, Void, ConsumeHeadResult>() {

			@Override
			protected ConsumeHeadResult doInBackground(Void... params) {
				ConsumeHeadResult result = null;
				try {
					JMTApplication s = (JMTApplication) getApplication();
					result = s.getJjudService().consumeHeadDatas();

				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					// 8082: no network
					Message message = new Message();
					message.what = NET_ERROR;
					handler.sendMessage(message);
				}
				return result;
			}

			protected void onPostExecute(ConsumeHeadResult result) {
				// On a null or failed result the totals keep what they showed before.
				if (result == null || !result.isSuccess()) {
					return;
				}
				// Each total is formatted by StringUtils.getJMTNum only when the result carries
				// it; otherwise the field keeps its earlier string.
				if (result.getIntergralCount() != null) {
					priceCountsString = StringUtils.getJMTNum(result
							.getIntergralCount().toString());
				}
				if (result.getGoldCount() != null) {
					goldCountsString = StringUtils.getJMTNum(result
							.getGoldCount().toString());
				}
				priceCount.setText("" + priceCountsString);
				goldCount.setText("" + goldCountsString);

			};

		}.execute();

		// Second task: page pageIndex of the company list, 15 rows per page.
		new AsyncTask<Void, Void, IntergralCompanyResult>() {

			@Override
			protected IntergralCompanyResult doInBackground(Void... params) {
				IntergralCompanyResult result = null;
				try {
					JMTApplication s = (JMTApplication) getApplication();
					result = s.getJjudService().consumeCompanyDatas(
							new Pager(pageIndex, 15));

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

			protected void onPostExecute(IntergralCompanyResult result) {
				if (result == null || !result.isSuccess()) {
					return;
				}
				// A first page replaces all rows and hides the no-network image, which is how a
				// successful retry clears that state.
				if (pageIndex == 1) {
					itemSpend.listCompanyGoldIntergral.clear();
					nonet_bg.setVisibility(View.GONE);
				}

				itemSpend.transformList(result.getList());

				Message message = new Message();
				message.what = SpendActivity.SHOWVIEW;
				handler.sendMessage(message);

			};

		}.execute();

	}

	/**
	 * Pull-up path: fetches only the next page of the list, not the totals.
	 */
	private void refreshView() {
		new AsyncTask<Void, Void, IntergralCompanyResult>() {

			@Override
			protected IntergralCompanyResult doInBackground(Void... params) {
				IntergralCompanyResult result = null;
				try {
					JMTApplication s = (JMTApplication) getApplication();
					result = s.getJjudService().consumeCompanyDatas(
							new Pager(pageIndex, 15));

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

			protected void onPostExecute(IntergralCompanyResult result) {
				if (result == null || !result.isSuccess()) {
					// The refresh indicator is ended even on failure, so the user can pull up
					// again.
					sv_myspend.onRefreshComplete();
					return;
				}
				nonet_bg.setVisibility(View.GONE);

				// The page is converted into a fresh ItemSpend and its rows appended after the
				// existing ones: with 15 rows from page 1, page 2's rows start at index 15.
				ItemSpend refreshSpend = new ItemSpend();

				refreshSpend.transformList(result.getList());

				itemSpend.listCompanyGoldIntergral.addAll(
						itemSpend.listCompanyGoldIntergral.size(),
						refreshSpend.listCompanyGoldIntergral);

				Message message = new Message();
				message.what = SpendActivity.UPDATEVIEW;
				handler.sendMessage(message);

			};

		}.execute();

	}

	/**
	 * Created as a field on the main thread, so its handleMessage runs there, letting the
	 * background tasks' messages change views.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Hides the list and shows the no-network image; tapping it reruns initData with the
			// current pageIndex.
			case NET_ERROR:
				sv_myspend.setVisibility(View.INVISIBLE);
				nonet_bg.setVisibility(View.VISIBLE);
				nonet_bg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						initData();
					}
				});
				break;

			case SpendActivity.SHOWVIEW:
				// With no rows at all, a first page shows the default image instead of the list,
				// while a later page only shows a toast.
				if (itemSpend.listCompanyGoldIntergral.size() == 0) {
					if (pageIndex == 1) {
						iv_default.setVisibility(View.VISIBLE);
						sv_myspend.setVisibility(View.GONE);
					} else {
						Toast.makeText(SpendActivity.this,
								"暂无更多数据", Toast.LENGTH_SHORT)
								.show();
					}
					return;
				}
				iv_default.setVisibility(View.GONE);
				sv_myspend.setVisibility(View.VISIBLE);
				spendAdapter.notifyDataSetChanged();
				sv_myspend.onRefreshComplete();
				break;

			// Swaps the scroll view for lv_search, showing storeListAdapter's rows.
			case SpendActivity.SHOWSEARCH:
				sv_myspend.setVisibility(View.GONE);
				lv_search.setVisibility(View.VISIBLE);
				lv_search.setAdapter(storeListAdapter);
				break;

			case SpendActivity.UPDATEVIEW:
				spendAdapter.notifyDataSetChanged();
				sv_myspend.onRefreshComplete();
				break;
			}
		}
	};

	/**
	 * Shows a message's text in a dialog; its button calls recreate(), which rebuilds the activity
	 * and so loads everything again from page 1.
	 */
	private Handler alerHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SpendActivity.SHOWERROR:
				// 设置消息
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SpendActivity.this);
				builder.setMessage((String) msg.obj).setPositiveButton(
						"我知道了",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								recreate();
							}
						}).show();
				break;
			}
		}
	};

	/**
	 * Reads "errors" as an object whose values are arrays and takes the first string of each,
	 * posting one SHOWERROR per non-empty string: {"errors":{"mobile":["bad"]}} gives one dialog
	 * reading "bad", and two such keys give two dialogs.
	 */
	private void showErrorMessage(JSONObject json) {
		JSONObject errors = null;
		try {
			errors = json.getJSONObject("errors");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Iterator<String> it = errors.keys();
		while (it.hasNext()) {

			String key = it.next();
			String errormessage = errors.optJSONArray(key).optString(0);

			if (!StringUtils.isEmpty(errormessage)) {
				Message message = new Message();
				message.what = SpendActivity.SHOWERROR;
				message.obj = errormessage;
				alerHandler.sendMessage(message);
			}
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both lists share this listener; the parent's id picks which data the position indexes:
		// itemSpend's rows for the main list, itemStoreList.comps for the search list.
		switch (parent.getId()) {

		case R.id.nlv_myspend:
			startActivity(new Intent(this, StoreDetailActivity.class)
					.putExtra(
							"id",
							itemSpend.listCompanyGoldIntergral.get(position).companyId));
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;

		case R.id.lv_search:
			startActivity(new Intent(this, StoreDetailActivity.class)
					.putExtra("id",
							itemStoreList.comps.get(position).id));
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;
		}
	}

}
