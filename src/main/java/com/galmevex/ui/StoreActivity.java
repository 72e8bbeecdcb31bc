/*
 * Lists companies from searchCompanyHome in pages of 15, with an optional keyword typed into
 * et_search. initData fetches page pageIndex for keyword q. Page 1 replaces itemStoreList.comps,
 * and later pages are added through transformList. After that, handler switches between the list,
 * an empty-result image and a no-network image. Pull-down, the search button and the no-network
 * image restart at page 1, and pull-up moves to the next page. Tapping a row opens
 * StoreDetailActivity with that company's id.
 */
package com.galmevex.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.result.CompanyListResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.StoreListAdapter;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.ItemStoreList;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 送乐圆的商家列表(可按名称搜索)
 */
public class StoreActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_goback;
	private EditText et_search;
	private TextView tv_search_btn;
	private PullToRefreshListView lv_storelist;
	private ImageView iv_default, nonet_bg;
	private ItemStoreList itemStoreList = new ItemStoreList();
	private StoreListAdapter storeListAdapter;
	/**
	 * This keyword is sent with every page request. It changes only when the search button is
	 * tapped, so paging and refresh keep the last search.
	 */
	private String q = "";

	public static final int SHOWVIEW = 1;

	/**
	 * SHOWVIEW shows the empty image when comps has no entries, and the list otherwise. NET_ERROR
	 * hides the list behind the clickable no-network image.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWVIEW:
				nonet_bg.setVisibility(View.GONE);
				if (itemStoreList.comps.size() == 0) {
					iv_default.setVisibility(View.VISIBLE);
					lv_storelist.setVisibility(View.GONE);
				} else {
					iv_default.setVisibility(View.GONE);
					lv_storelist.setVisibility(View.VISIBLE);
				}
				storeListAdapter.notifyDataSetChanged();
				break;
			case NET_ERROR:
				lv_storelist.setVisibility(View.GONE);
				nonet_bg.setVisibility(View.VISIBLE);
				Toast.makeText(StoreActivity.this, R.string.task_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_store);
		initView();
		initData();
	}

	@Override
	public void initView() {
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		ll_goback.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_search_btn = (TextView) findViewById(R.id.tv_search_btn);
		tv_search_btn.setOnClickListener(this);
		iv_default = (ImageView) findViewById(R.id.iv_default);
		nonet_bg = (ImageView) findViewById(R.id.nonet_bg);
		nonet_bg.setOnClickListener(this);
		lv_storelist = (PullToRefreshListView) findViewById(R.id.lv_storelist);
		lv_storelist.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter is built over the comps list object itself. It therefore shows whatever
		// comps holds once notifyDataSetChanged runs.
		storeListAdapter = new StoreListAdapter(this, itemStoreList.comps);
		lv_storelist.setAdapter(storeListAdapter);
		lv_storelist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// No page count is checked here. The end of the data is shown by the toast for an
				// empty page in onPostExecute.
				pageIndex++;
				initData();
			}
		});
		lv_storelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// StoreListAdapter.getItem 返回数据下标(列表头返回null)
				Object item = parent.getItemAtPosition(position);
				// instanceof also rejects null, so header taps do nothing. The Integer indexes
				// comps directly.
				if (item instanceof Integer) {
					startActivity(new Intent(StoreActivity.this, StoreDetailActivity.class)
							.putExtra("id", itemStoreList.comps.get((Integer) item).id));
					overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				}
			}
		});
	}

	@Override
	public void initData() {
		new AsyncTask<Void, Void, CompanyListResult>() {
			@Override
			protected CompanyListResult doInBackground(Void... params) {
				CompanyListResult result = null;
				try {
					JMTApplication s = (JMTApplication) getApplication();
					// The second search argument is always an empty string here.
					result = s.getJjudService().searchCompanyHome(q, "", new Pager(pageIndex, 15));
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
			protected void onPostExecute(CompanyListResult result) {
				if (result != null && result.isSuccess()) {
					// Page 1 clears before adding, so a search or refresh replaces the list. A
					// search that returns no companies leaves comps empty, and SHOWVIEW then shows
					// the default image.
					if (pageIndex == 1) {
						itemStoreList.comps.clear();
					} else if (result.getCompanyList().size() == 0) {
						Toast.makeText(StoreActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
					}
					itemStoreList.transformList(result.getCompanyList());
					handler.sendEmptyMessage(SHOWVIEW);
				}
				// This is called for every outcome, so the pull indicator stops even when the
				// request failed.
				lv_storelist.onRefreshComplete();
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_goback:
			finish();
			overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			break;
		case R.id.tv_search_btn:
			// Hides the keyboard, then takes the trimmed keyword and starts again at page 1.
			hideSoftInputView();
			q = et_search.getText().toString().trim();
			pageIndex = 1;
			initData();
			break;
		case R.id.nonet_bg:
			pageIndex = 1;
			initData();
			break;
		}
	}
}
