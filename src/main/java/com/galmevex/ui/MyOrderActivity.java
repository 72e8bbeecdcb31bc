/*
 * Shows the user's order list one page at a time. Each fetch runs in a background AsyncTask and
 * copies the page into the staging item. A Handler message then merges that page into allItem, the
 * list the adapter displays. pageIndex is shared state: onResume, pull-down and a successful
 * cancel reset it to 1, and pull-up increments it. canOrder deletes an order on the server, and on
 * success the list reloads from page 1.
 */
package com.galmevex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.result.OrderListResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.MyOrderAdapter;
import com.galmevex.bean.OrderListItem;
import com.galmevex.bean.OrderListItem.Order;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshBase.Mode;
import com.galmevex.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.galmevex.pullrefresh.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class MyOrderActivity extends Activity {
	private MyOrderAdapter adapter;
	private PullToRefreshListView mlListView;
	/**
	 * item holds only the most recently fetched page, while allItem accumulates every page shown
	 * so far and backs the adapter.
	 */
	private OrderListItem item = new OrderListItem();
	private OrderListItem allItem = new OrderListItem();
	
	private ImageView iv_default;
	/**
	 * One-based page number sent with a page size of 15, so after a fresh load and two pull-ups it
	 * is 3.
	 */
	private int pageIndex = 1;
	private LinearLayout myOrder_ll;
	private ImageView nonet_bg;
	/** 网络结果处理 **/
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				myOrder_ll.setVisibility(View.GONE);
				// An empty first page means the user has no orders, so a placeholder replaces the
				// list. An empty later page only marks the end of the data.
				if (item.orderList.size() == 0) {
					if (pageIndex == 1) {
						iv_default.setImageResource(R.drawable.no_my_order);
						iv_default.setVisibility(View.VISIBLE);
						mlListView.setVisibility(View.GONE);
					} else {
						Toast.makeText(MyOrderActivity.this, "已无更多订单", 0)
								.show();
						mlListView.onRefreshComplete();
					}

				} else {
					iv_default.setVisibility(View.GONE);
					nonet_bg.setVisibility(View.GONE);
					mlListView.setVisibility(View.VISIBLE);
					// Appends rather than replaces, because the adapter was built on allItem and
					// shows every page loaded so far.
					allItem.orderList.addAll(item.orderList);
					adapter.notifyDataSetChanged();
					mlListView.onRefreshComplete();
				}
			} else if (msg.what == 2) {
				myOrder_ll.setVisibility(View.GONE);
				Toast.makeText(MyOrderActivity.this, "取消订单成功", Toast.LENGTH_SHORT)
						.show();
				// The list is cleared and reloaded from page 1 so that the cancelled order's new
				// state appears without duplicate rows.
				pageIndex = 1;
				allItem.orderList.clear();
				getData();
			}else if(msg.what==8082){
				myOrder_ll.setVisibility(View.GONE);
				mlListView.setVisibility(View.INVISIBLE);
				mlListView.onRefreshComplete();
				nonet_bg.setVisibility(View.VISIBLE);
				// The no-network image becomes a retry button that refetches the current
				// pageIndex.
				nonet_bg.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getData();
					}
				});
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_order);
		initView();
	}

	@Override
	protected void onResume() {
		// Every return to this screen, including the first start after onCreate, rebuilds the list
		// from page 1.
		pageIndex = 1;
		allItem.orderList.clear();
		getData();
		super.onResume();
	}

	/**
	 * 获取网络数据
	 */
	private void getData() {
		// The loading overlay stays visible until the handler or showLoadFailed hides it.
		myOrder_ll.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, OrderListResult>() {
			@Override
			protected OrderListResult doInBackground(Void... params) {
				OrderListResult result = null;
				try {
					JMTApplication s = (JMTApplication) getApplication();
					result = s.getJjudService().getOrders(
							new Pager(pageIndex, 15));
				} catch (IOException e) {
				} catch (XmlPullParserException e) {
				}catch (UndeclaredThrowableException e) {
					// Only this exception switches to the no-network view, and it is reported by
					// message because doInBackground runs off the UI thread.
					Message message = new Message();
					message.what = 8082;
					mHandler.sendMessage(message);
				}
				return result;
			}

			@Override
			protected void onPostExecute(OrderListResult result) {
				if (result != null) {
					if(result.isSuccess()){
						// A pull-down sets pageIndex to 1 without clearing allItem, so the clear
						// below makes a refreshed first page replace the old rows instead of
						// appending to them.
						item.orderList.clear();
						item.transforList(result.getOrders());
						if(pageIndex==1){
							allItem.orderList.clear();
						}
						mHandler.sendEmptyMessage(1);
					} else {
						showLoadFailed();
					}
				}
			}
		}.execute();
	}

	private void showLoadFailed() {
		myOrder_ll.setVisibility(View.GONE);
		mlListView.onRefreshComplete();
		Toast.makeText(MyOrderActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
	}

	private void initView() {
		iv_default = (ImageView) findViewById(R.id.iv_default);
		nonet_bg = (ImageView) findViewById(R.id.nonet_bg);
		myOrder_ll  = (LinearLayout) findViewById(R.id.myOrder_ll);
		// 订单列表
		allItem = new OrderListItem();
		allItem.orderList = new ArrayList<OrderListItem.Order>();
		adapter = new MyOrderAdapter(this, allItem);
		mlListView = (PullToRefreshListView) findViewById(R.id.lvListView);
		mlListView.setAdapter(adapter);
		// BOTH enables both gestures: pulling down reloads page 1 and pulling up asks for the next
		// page.
		mlListView.setMode(Mode.BOTH);
		mlListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndex++;
				getData();
			}
		});
		mlListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent = new Intent(MyOrderActivity.this,
						MyOrderDetailActivity.class);
				// The code treats list positions as one ahead of allItem's indexes, so arg2-1
				// selects the tapped order.
				intent.putExtra("orderId", allItem.orderList.get(arg2-1).id);
				startActivity(intent);
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			}
		});
		// 返回

		ViewGroup back = (ViewGroup) findViewById(R.id.btnCancle);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
			
		});
	}

	/**
	 * The order id string is parsed with Long.valueOf before the delete request is sent.
	 */
	public void canOrder(final Order order) {
		new AsyncTask<Void, Void, ActionResult>() {
			@Override
			protected ActionResult doInBackground(Void... params) {
				ActionResult result = null;
				try {
					JMTApplication s = (JMTApplication) getApplication();
					result = s.getJjudService().deleteOrder(Long.valueOf(order.id));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}catch (UndeclaredThrowableException e) {
					Message message = new Message();
					message.what = 8082;
					mHandler.sendMessage(message);
				}
				return result;
			}

			@Override
			protected void onPostExecute(ActionResult result) {
				// A success reloads the list through message 2. A failure that carries action or
				// field errors shows a toast, while a null result or a failure with no errors
				// shows nothing.
				if (result != null) {
					if (result.isSuccess()) {
						mHandler.sendEmptyMessage(2);
					} else if (result.getActionErrors() != null
							&& result.getActionErrors().size() > 0) {
						Toast.makeText(MyOrderActivity.this, "删除失败",
								Toast.LENGTH_SHORT).show();
					} else if (result.getFieldErrors() != null
							&& result.getFieldErrors().keySet().size() > 0) {
						Toast.makeText(MyOrderActivity.this, "删除失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}.execute();
	}
}
