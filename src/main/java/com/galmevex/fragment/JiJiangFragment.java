/*
 * Shows a paged grid of phase goods from the Jjud service: pull-down reloads page 1, and pull-up
 * appends the next page of 15 until the page count from the last successful response is reached.
 * getData fetches on an AsyncTask and reports through the handler, which switches between the
 * grid, the no-network image and the loading layout. guan sends a favourite request and broadcasts
 * the outcome on "RAFFLY_RECEIVER", and the receiver registered in initView updates the matching
 * entry in place. initData reads the view inflated by initView, so initView must run first.
 */
package com.galmevex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.FavStatus;
import cn.melvoto.api.jjud.result.PhaseGoodsListResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.JiJiangAdapter;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.JiJiangBean;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshGridView;
import com.galmevex.ui.MyParkDetail;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.xmlpull.v1.XmlPullParserException;

public class JiJiangFragment extends BaseFragment {
	private PullToRefreshGridView listView;

	private JiJiangAdapter adapter;
	private View view;
	private ImageView nonet_bg;
	/**
	 * 1-based page that getData requests next; pull-down and the no-network retry reset it to 1,
	 * and pull-up increments it.
	 */
	private int pageIndex = 1;
	/**
	 * Data shared with the adapter: getData clears or appends to phaseGoodsBean, and the receiver
	 * edits its entries in place.
	 */
	private JiJiangBean allBean = new JiJiangBean();
	RafflyGoodsReceiver rafflyGoodsReceiver;
	private LinearLayout frag_soonList_ll;

	/**
	 * Takes result codes from getData, the pull-up listener and guan, some of them sent from
	 * doInBackground, and runs them on the thread that created the handler: 1 loaded, 2 failed, 3
	 * no more pages, 8082 network error.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				listView.setVisibility(View.VISIBLE);
				nonet_bg.setVisibility(View.INVISIBLE);
				frag_soonList_ll.setVisibility(View.GONE);
				listView.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;
			case 2:
				frag_soonList_ll.setVisibility(View.GONE);
				Toast.makeText(getActivity(), "操作失败", 0).show();
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
				}
				break;
			case 3:
				frag_soonList_ll.setVisibility(View.GONE);
				Toast.makeText(getActivity(), "无更多商品！", 0).show();
				listView.onRefreshComplete();
				break;
			case 8082:
				frag_soonList_ll.setVisibility(View.GONE);
				listView.setVisibility(View.INVISIBLE);
				nonet_bg.setVisibility(View.VISIBLE);
				nonet_bg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The retry starts from page 1, so its result replaces the list instead of
						// appending to it.
						pageIndex = 1;
						getData();
					}
				});
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
				}
				break;
			default:
				frag_soonList_ll.setVisibility(View.GONE);
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
				}
				break;
			}

		};
	};

	@Override
	public View initView(LayoutInflater inflater) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("RAFFLY_RECEIVER");
		rafflyGoodsReceiver = new RafflyGoodsReceiver();
		// Registered here and unregistered in onDestroy; guan broadcasts the same action, so this
		// fragment receives its own favourite changes.
		ct.registerReceiver(rafflyGoodsReceiver, intentFilter);
		view = inflater.inflate(R.layout.frag_soonlist, null);
		nonet_bg = (ImageView) view.findViewById(R.id.nonet_bg);
		frag_soonList_ll = (LinearLayout) view
				.findViewById(R.id.frag_soonList_ll);
		// Stays visible as a loading overlay until the first handler message hides it.
		frag_soonList_ll.setVisibility(View.VISIBLE);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void initData() {
		adapter = new JiJiangAdapter(this, allBean);
		listView = (PullToRefreshGridView) view.findViewById(R.id.lvListView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				pageIndex = 1;
				getData();
				// Turns pull-up back on, which the pull-up listener turns off on the last page.
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// With pageCount 3 and pageIndex 3, pull-up is switched off and message 3 is
				// shown, so page 4 is never requested.
				if (pageCount == pageIndex) {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					handler.sendEmptyMessage(3);
				} else {
					pageIndex++;
					getData();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(), MyParkDetail.class);
				// arg2 indexes allBean.phaseGoodsBean with no offset, so the grid must show
				// exactly those entries in that order.
				intent.putExtra("id", allBean.phaseGoodsBean.get(arg2).phaseId);
				intent.putExtra("name",
						allBean.phaseGoodsBean.get(arg2).goodsName);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.trans_in,
						R.anim.trans_out);
			}
		});
		listView.setAdapter(adapter);
		getData();
	}

	private void getData() {
		new AsyncTask<Void, Void, PhaseGoodsListResult>() {
			@Override
			protected PhaseGoodsListResult doInBackground(Void... params) {
				PhaseGoodsListResult pl = null;
				try {
					JMTApplication s = (JMTApplication) ct
							.getApplicationContext();
					// pageIndex is read on the background thread when the task runs, not when
					// getData is called.
					pl = s.getJjudService().getPhaseGoodsList(
							new Pager(pageIndex, 15));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					Message message = new Message();
					message.what = 8082;
					handler.sendMessage(message);
				}
				return pl;
			}

			@Override
			protected void onPostExecute(PhaseGoodsListResult result) {
				if (result != null && result.isSuccess()) {
					pageCount = result.getPageInfo().getPageCount();
					// Page 1 replaces the old entries; every later page is appended by
					// transformList.
					if (pageIndex == 1) {
						allBean.phaseGoodsBean.clear();
					}
					allBean.transformList(result.getPhaseGoodsList());
					handler.sendEmptyMessage(1);
				} else if (result != null) {
					handler.sendEmptyMessage(2);
				}

			}
		}.execute();
	}

	/**
	 * Sends addFav for the phase whose id must parse as a long. flag chooses only the toast and
	 * the favBack value (1 gives 2, anything else gives 3); the request is the same in both cases.
	 */
	public void guan(final String id, final int flag) {
		new AsyncTask<Void, Void, ActionResult>() {
			@Override
			protected ActionResult doInBackground(Void... params) {
				ActionResult result = null;
				try {
					JMTApplication s = (JMTApplication) ct
							.getApplicationContext();
					result = s.getJjudService().addFav(Long.valueOf(id),
							FavStatus.PHASE);
				} catch (IOException e) {
				} catch (UndeclaredThrowableException e) {
					Message message = new Message();
					message.what = 8082;
					handler.sendMessage(message);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(ActionResult result) {
				if (result != null) {
					if (result.isSuccess()) {
						if (flag == 1) {
							Toast.makeText(ct, "取消关注成功", 0).show();
							Intent intent = new Intent();
							intent.setAction("RAFFLY_RECEIVER");
							intent.putExtra("phaseId", Long.valueOf(id));

							intent.putExtra("favBack", 2);
							ct.sendBroadcast(intent);
						} else {
							Toast.makeText(ct, "关注成功", 0).show();
							Intent intent = new Intent();
							intent.setAction("RAFFLY_RECEIVER");
							intent.putExtra("phaseId", Long.valueOf(id));

							intent.putExtra("favBack", 3);
							ct.sendBroadcast(intent);
						}
					} else {
						// A request the server refuses shows the generic failure toast through
						// message 2.
						handler.sendEmptyMessage(2);
					}
				}
			}
		}.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(rafflyGoodsReceiver);
	}

	public class RafflyGoodsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("RAFFLY_RECEIVER".equals(intent
					.getAction())) {
				// A missing phaseId defaults to 0, and the value is compared as a decimal string
				// against each entry's phaseId.
				long phaseId = intent.getLongExtra("phaseId", 0);
				// Defaults to 0, so the broadcasts from guan leave myCount and phaseCount
				// unchanged.
				int myCountBack = intent.getIntExtra("myCountBack", 0);
				for (int i = 0; i < allBean.phaseGoodsBean.size(); i++) {
					if (allBean.phaseGoodsBean.get(i).phaseId.equals(""
							+ phaseId)) {
						allBean.phaseGoodsBean.get(i).myCount += myCountBack;

						allBean.phaseGoodsBean.get(i).phaseCount += myCountBack;
						// favBack 2 = unfollowed, 3 = followed
						int favBack = intent.getIntExtra("favBack",
								allBean.phaseGoodsBean.get(i).myFav);
						if (favBack == 2) {
							allBean.phaseGoodsBean.get(i).myFav = 0;
							allBean.phaseGoodsBean.get(i).favCount--;
						} else if (favBack == 3) {
							allBean.phaseGoodsBean.get(i).myFav = 1;
							allBean.phaseGoodsBean.get(i).favCount++;
						}
						adapter.notifyDataSetChanged();
						// Only the first matching entry is updated.
						return;
					}
				}
			}

			// Reached when the action differs or no entry matches; it calls the fragment's
			// onResume, which only calls the superclass.
			onResume();
		}
	}

}
