/*
 * Lists orders returned by the service's unfinishOrder call in a pull-to-refresh list, fifteen per
 * page, and opens MyOrderDetailActivity with an order's id when a row is tapped. initData fetches
 * on an AsyncTask, and its onPostExecute updates allItem, which the adapter also holds. It then
 * posts a code to mHandler, so view changes happen on the UI thread. pageIndex resets to 1 on
 * resume and on pull-down, and increases on pull-up. A first page with orders replaces the list,
 * while later pages add to it.
 */
package com.galmevex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.result.OrderListResult;

import com.galmevex.adapter.MyOrderAdapter;
import com.galmevex.bean.OrderListItem;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshBase.Mode;
import com.galmevex.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.galmevex.pullrefresh.PullToRefreshListView;
import com.galmevex.ui.MyOrderActivity;
import com.galmevex.ui.MyOrderDetailActivity;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.xmlpull.v1.XmlPullParserException;

public class OrderPaidActivity extends MyOrderActivity {

	private PullToRefreshListView lvListView;
	private MyOrderAdapter adapter;
	/**
	 * Shared with the adapter and the row-click handler; both index the same orderList, which is
	 * only changed in place.
	 */
	private OrderListItem allItem = new OrderListItem();
	private RelativeLayout btnCancle;
	private LinearLayout orderPaid_ll;
	private ImageView nonet_bg,iv_default;
	/**
	 * 1-based page requested next; onPostExecute checks it against 1 to choose between clearing
	 * and adding.
	 */
	int pageIndex = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// 去掉Activity的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The title request above must come before setContentView, which rejects window feature
		// requests made after content is set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_paid);
		
		initView();
	}
	

	@Override
	protected void onResume() {

		super.onResume();
		// Each resume reloads page 1, so returning from the detail screen fetches the list again.
		pageIndex = 1;
		initData();
	}
	
	/**
	 * Must run after setContentView, since every findViewById here depends on the inflated layout.
	 */
	protected void initView(){
		orderPaid_ll = (LinearLayout) findViewById(R.id.orderPaid_ll);
		
		btnCancle = (RelativeLayout) findViewById(R.id.btnCancle);
		btnCancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderPaidActivity.this.finish();
				OrderPaidActivity.this.overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
		});
		
		lvListView = (PullToRefreshListView) findViewById(R.id.lvListView);
		lvListView.setMode(Mode.BOTH);
		lvListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the fetch, so onPostExecute adds the results rather
				// than replacing the list.
				pageIndex++;
				initData();
			}
		});
		
		lvListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent2 = new Intent(OrderPaidActivity.this,
						MyOrderDetailActivity.class);
				// Row positions are taken as one ahead of orderList indexes, so position 1 opens
				// orderList.get(0); the order id goes to the detail screen as the orderId extra.
				intent2.putExtra("orderId", allItem.orderList.get(position - 1).id);
				startActivity(intent2);
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			}
		});
		
		// The adapter reads allItem directly, so changes show after notifyDataSetChanged in the
		// handler.
		adapter = new MyOrderAdapter(OrderPaidActivity.this, allItem);
		lvListView.setAdapter(adapter);
		
		nonet_bg = (ImageView) findViewById(R.id.nonet_bg);
		iv_default = (ImageView) findViewById(R.id.iv_default);
	}
	
	/**
	 * Runs on the main thread it was created on. Code 1 shows the list and refreshes the adapter,
	 * 2 shows the empty image for an empty first page, and 8082 shows the network error image.
	 * Other codes, 0 included, only hide the loading layout.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				lvListView.setVisibility(View.VISIBLE);
				nonet_bg.setVisibility(View.GONE);
				iv_default.setVisibility(View.GONE);
				orderPaid_ll.setVisibility(View.GONE);
				
				adapter.notifyDataSetChanged();
				break;
				
			case 2:
				lvListView.setVisibility(View.GONE);
				iv_default.setVisibility(View.VISIBLE);
				orderPaid_ll.setVisibility(View.GONE);
				break;
				
			// 网络异常
			case 8082:
				lvListView.setVisibility(View.GONE);
				nonet_bg.setImageResource(R.drawable.nonet_bg);
				nonet_bg.setVisibility(View.VISIBLE);
				orderPaid_ll.setVisibility(View.GONE);
				
				// Tapping the error image retries with the current pageIndex; each error replaces
				// the previous listener.
				nonet_bg.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						initData();
					}
				});
				break;

			default:
				orderPaid_ll.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	private void initData() {
		// Stays visible until a handler case hides it.
		orderPaid_ll.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, OrderListResult>() {

			@Override
			protected OrderListResult doInBackground(Void... arg0) {
				OrderListResult result = null;
				try {
					// 每页15条
					result = ((JMTApplication) getApplication())
							.getJjudService().unfinishOrder(
									new Pager(pageIndex, 15));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					// 链接超时或网络异常
					Message message = new Message();
					// Sent from the worker thread; result stays null, so onPostExecute only ends
					// the refresh.
					message.what = 8082;
					mHandler.sendMessage(message);
				}
				return result;
			}

			protected void onPostExecute(OrderListResult result) {
				if (result != null) {
					// msg.what starts at 0, so an unsuccessful result, or an empty page after the
					// first, reaches the default case and only hides the loading layout.
					Message msg = Message.obtain();
					if (result.isSuccess()) {
						if (result.getOrders().size() == 0) {
							if (pageIndex == 1) {
								msg.what = 2;
							} else {
								Toast.makeText(OrderPaidActivity.this,
										"已无更多订单", Toast.LENGTH_SHORT).show();
							}
						} else {
							if (pageIndex == 1) {
								// Clearing only after new orders arrive keeps the old rows if a
								// page-1 reload fails.
								allItem.orderList.clear();
							}
							allItem.transforList(result.getOrders());
							msg.what = 1;
						}
					} 
					mHandler.sendMessage(msg);
				}
				// Outside the null check, so the pull indicator is released after every fetch.
				lvListView.onRefreshComplete();
			};
		}.execute();
	}
	

}
