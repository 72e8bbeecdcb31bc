/*
 * Shows a paged, pull-to-refresh list of the companies the user follows, fetched 15 per page from
 * the application's service on a background task. initData reads the shared pageIndex, and its
 * result either replaces the list on page 1 or appends to it on later pages. The Handler switches
 * which of the list, the empty image, the no-network image and followStore_ll is visible. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, drops a company from
 * the list when a broadcast reports it is no longer followed.
 */
package com.galmevex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.Company;
import cn.melvoto.api.jjud.result.FavCompanyResult;

import com.bumptech.glide.Glide;
import com.galmevex.base.BaseActivity;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import net.grobas.view.PolygonImageView;

import org.xmlpull.v1.XmlPullParserException;

/*
 * 我的订阅商家列表
 */
public class MyFollowStoreActivity extends BaseActivity {

	/**
	 * Made visible in initView and hidden by every handler case and by an empty page result.
	 */
	private LinearLayout followStore_ll;
	private ImageView iv_default;
	/**
	 * 1-based page number shared by the refresh listeners and initData: pull-down resets it to 1
	 * and pull-up increments it before loading, so page 1 means replace and any higher page means
	 * append.
	 */
	private int pageIndex = 1;
	List<Company> companyList = new ArrayList<Company>();
	private PullToRefreshListView lv_list;
	private ImageView nonet_bg;
	FollowStoreReceiver followStoreReceiver;

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity, the
	 * main thread; doInBackground posts view changes through it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent after a non-empty page is appended: show the list and hide the empty,
			// no-network and followStore_ll views.
			case 1:
				lv_list.setVisibility(View.VISIBLE);
				nonet_bg.setVisibility(View.GONE);
				iv_default.setVisibility(View.GONE);
				followStore_ll.setVisibility(View.GONE);
				break;
			case 2:
				followStore_ll.setVisibility(View.GONE);
				iv_default.setVisibility(View.VISIBLE);
				nonet_bg.setVisibility(View.GONE);
				break;
			// 网络异常，点击重试
			case NET_ERROR:
				lv_list.setVisibility(View.GONE);
				nonet_bg.setVisibility(View.VISIBLE);
				followStore_ll.setVisibility(View.GONE);
				// Retry reuses the current pageIndex, so a failed pull-up retries the same page
				// number.
				nonet_bg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						initData();
					}
				});
				break;
			default:
				followStore_ll.setVisibility(View.GONE);

				break;
			}
		};

	};
	/**
	 * getItem and getItemId return placeholders; getView and the click listener read companyList
	 * directly by position.
	 */
	BaseAdapter mAdapter = new BaseAdapter() {
		public int getCount() {
			return companyList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			TextView company_name;
			TextView company_address;
			TextView company_telephone;
			TextView fav_count;
			PolygonImageView img_store;
		}

		// Recycled rows carry their ViewHolder in the view tag, so findViewById runs only once per
		// inflated row.
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_followstores, null);
				viewHolder = new ViewHolder();
				viewHolder.company_name = (TextView) convertView
						.findViewById(R.id.company_name);
				viewHolder.company_address = (TextView) convertView
						.findViewById(R.id.company_address);
				viewHolder.company_telephone = (TextView) convertView
						.findViewById(R.id.company_telephone);
				viewHolder.fav_count = (TextView) convertView
						.findViewById(R.id.fav_count);
				viewHolder.img_store = (PolygonImageView) convertView
						.findViewById(R.id.img_store);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Company c = companyList.get(position);

			// The logo path is trimmed and appended to a fixed host; icon_default shows while
			// loading and img_temp if loading fails.
			Glide.with(MyFollowStoreActivity.this)
					.load("https://www.store-images.example"+c.getLogo().trim())
					.dontAnimate()
					.placeholder(R.drawable.icon_default)
					.error(R.drawable.img_temp).into(viewHolder.img_store);
			
			viewHolder.company_name.setText(c.getName());
			viewHolder.company_address.setText(c.getAddress());
			viewHolder.company_telephone.setText(c.getTelephone());
			// A favCount of 12 gives "12人已关注".
			viewHolder.fav_count.setText(c.getFavCount()+"人已关注");
			return convertView;
		}

	};

	public class FollowStoreReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("FOLLOWSTORE_RECEIVER".equals(intent.getAction())) {
				long storeId=intent.getLongExtra("storeId", 0);
				boolean isMyfave=intent.getBooleanExtra("isMyfave", false);
				// A matching id is removed only when isMyfave is false; a broadcast with isMyfave
				// true leaves the list unchanged.
				for (int i = 0; i < companyList.size(); i++) {
					if (companyList.get(i).getId()==storeId) {
						if (!isMyfave) {
							companyList.remove(companyList.get(i));
							mAdapter.notifyDataSetChanged();
						}
					}
				}

			}
			onResume();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followstores);
		
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter filter = new IntentFilter();
		filter.addAction("FOLLOWSTORE_RECEIVER");
		followStoreReceiver = new FollowStoreReceiver();
		this.registerReceiver(followStoreReceiver, filter);
		initView();
		initData();
	}

	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(followStoreReceiver);
	}

	@Override
	public void initView() {
		LinearLayout ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		followStore_ll=(LinearLayout)findViewById(R.id.followStore_ll);
		followStore_ll.setVisibility(View.VISIBLE);
		ll_goback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.trans_backin,
						R.anim.trans_backout);
			}
		});

		iv_default = (ImageView) findViewById(R.id.iv_default);
		nonet_bg = (ImageView) findViewById(R.id.nonet_bg);
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_List);
		lv_list.setAdapter(mAdapter);
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		lv_list.setMode(PullToRefreshBase.Mode.BOTH);
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndex++;
				initData();
			}
		});

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is shifted down by one before indexing companyList, so
				// position 1 opens the first company.
				startActivity(new Intent(MyFollowStoreActivity.this,
						StoreAllActivity.class).putExtra("id", companyList
						.get(position - 1).getId()));
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			}
		});
	}

	@Override
	public void initData() {
		// The service call runs off the main thread; onPostExecute then updates the list and views
		// on the main thread.
		new AsyncTask<Void, Void, FavCompanyResult>() {

			@Override
			protected FavCompanyResult doInBackground(Void... params) {
				FavCompanyResult result = null;
				try {
					JMTApplication s = (JMTApplication) getApplication();
					result = s.getJjudService().favCompanyList(
							new Pager(pageIndex, 15));
				} catch (IOException | XmlPullParserException e2) {

				}catch (UndeclaredThrowableException e3) {
					Message message = new Message();
					message.what = NET_ERROR;
					handler.sendMessage(message);
				}
				return result;
			}

			protected void onPostExecute(FavCompanyResult result) {
				// A null or unsuccessful result leaves the list untouched, but onRefreshComplete
				// below still runs.
				if (result != null) {
					if (result.isSuccess()) {
						// Page 1 clears old rows first; if it is also empty, the default image
						// replaces the list.
						if (pageIndex == 1) {
							companyList.clear();
							if (result.getCompanyList().size() == 0) {
								iv_default.setVisibility(View.VISIBLE);
								lv_list.setVisibility(View.GONE);
							}
						}

						// An empty page keeps pageIndex at its incremented value: if page 3 comes
						// back empty, the next pull-up requests page 4.
						if (result.getCompanyList().size() == 0){
							ShowToast("暂无更多数据");
							followStore_ll.setVisibility(View.GONE);
						}
						else {
							companyList.addAll(result.getCompanyList());
							mAdapter.notifyDataSetChanged();
							handler.sendEmptyMessage(1);
						}
					}
				}
				// Runs for every outcome so the pull indicator always stops.
				lv_list.onRefreshComplete();

			}

		}.execute();
	}
}
