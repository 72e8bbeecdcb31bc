/*
 * Lists the user's own phase goods with LOTTERY status, 10 per page, in a pull-to-refresh list.
 * initData fetches on an AsyncTask and sends a result code to mHandler, which switches between the
 * list, the empty-state image, the no-network image and the loading layout. Pull-down and any
 * "myparktake.refresh" broadcast reload page 1, and pull-up requests the next page. initView
 * builds the views, adapter and listeners and registers the receiver, and initData depends on
 * those views.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.RafflyGoodsStatus;
import cn.melvoto.api.jjud.result.PhaseGoodsListResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.ParktakeListAdapter;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.ParkTake;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshListView;
import com.galmevex.ui.MyParkDetail;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.xmlpull.v1.XmlPullParserException;

public class MyTakePartFragment extends BaseFragment {

	private PullToRefreshListView lvList;
	private ParktakeListAdapter adapter;
	private LinearLayout frag_takePart_ll;
	private ImageView nonet_bg;

	/**
	 * Data shared with the adapter: page 1 results replace myPhaseGoodsBean, and later pages are
	 * appended.
	 */
	private ParkTake parkTakeOne = new ParkTake();

	private int pageIndex = 1;
	private ImageView iv_default;

	MyParkTakeReceiver myParkTakeReceiver;

	/**
	 * Codes: 1 list loaded, 2 empty first page, 8082 network error; any other value only hides the
	 * loading layout. The refresh indicator is stopped after every message.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				nonet_bg.setVisibility(View.GONE);
				iv_default.setVisibility(View.GONE);
				lvList.setVisibility(View.VISIBLE);
				frag_takePart_ll.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				nonet_bg.setVisibility(View.GONE);
				lvList.setVisibility(View.GONE);
				iv_default.setVisibility(View.VISIBLE);
				frag_takePart_ll.setVisibility(View.GONE);
				iv_default.setImageResource(R.drawable.no_my_canyu);
				adapter.notifyDataSetChanged();
				break;
			case 8082:
				nonet_bg.setVisibility(View.VISIBLE);
				lvList.setVisibility(View.GONE);
				frag_takePart_ll.setVisibility(View.GONE);
				nonet_bg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The retry reloads the current pageIndex, not page 1.
						initData();
					}
				});
				break;
			default:
				frag_takePart_ll.setVisibility(View.GONE);
				break;
			}
			lvList.onRefreshComplete();
		}
	};

	View.OnTouchListener SetupListTouchEvent = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the touch unconsumed, so the list still scrolls and pulls as
			// usual.
			return false;

		}
	};

	@Override
	public View initView(LayoutInflater inflater) {
		View mLayout = View.inflate(getActivity(), R.layout.fragment_takepart,
				null);
		IntentFilter filter = new IntentFilter();
		filter.addAction("myparktake.refresh");
		myParkTakeReceiver = new MyParkTakeReceiver();
		getActivity().registerReceiver(myParkTakeReceiver, filter);

		frag_takePart_ll = (LinearLayout) mLayout
				.findViewById(R.id.frag_takePart_ll);
		lvList = (PullToRefreshListView) mLayout.findViewById(R.id.lvList);
		lvList.setMode(PullToRefreshBase.Mode.BOTH);
		iv_default = (ImageView) mLayout.findViewById(R.id.iv_default);
		nonet_bg = (ImageView) mLayout.findViewById(R.id.nonet_bg);
		lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// No upper bound is checked here; initData answers an empty later page with a
				// toast.
				pageIndex++;
				initData();
			}
		});
		lvList.setOnTouchListener(SetupListTouchEvent);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 商品详情页
				Intent intent = new Intent(getActivity(), MyParkDetail.class);
				// Positions are one ahead of myPhaseGoodsBean, so position 1 opens entry 0; the id
				// is passed as a string.
				intent.putExtra("id", parkTakeOne.myPhaseGoodsBean
						.get(position - 1).id + "");
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.trans_in,
						R.anim.trans_out);
			}
		});

		adapter = new ParktakeListAdapter(getActivity(), parkTakeOne);
		lvList.setAdapter(adapter);
		return mLayout;
	}

	/*
	 * 我的参与
	 */
	@Override
	public void initData() {
		// Acts as a loading overlay until mHandler handles the outcome.
		frag_takePart_ll.setVisibility(View.VISIBLE);
		final JMTApplication s = (JMTApplication) getActivity()
				.getApplication();
		new AsyncTask<Void, Void, PhaseGoodsListResult>() {
			@Override
			protected PhaseGoodsListResult doInBackground(Void... arg0) {
				PhaseGoodsListResult pgListResult = null;
				try {
					pgListResult = s.getJjudService().myPhaseGoodsList(
							RafflyGoodsStatus.LOTTERY,
							new Pager(pageIndex, 10));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					Message message = new Message();
					message.what = 8082;
					mHandler.sendMessage(message);
				}
				return pgListResult;
			}

			@Override
			protected void onPostExecute(PhaseGoodsListResult result) {
				if (result != null) {
					// what starts at 0, so a refused request or an empty later page falls to the
					// handler's default case and only hides the loading layout.
					Message msg = Message.obtain();
					if (result.isSuccess()) {
						if (result.getPhaseGoodsList().size() == 0) {
							if (pageIndex == 1) {
								msg.what = 2;
							} else {
								Toast.makeText(
										getActivity().getApplicationContext(),
										"暂无更多数据！", 0).show();
							}
						} else {
							if (pageIndex == 1) {
								parkTakeOne.myPhaseGoodsBean.clear();
							}
							parkTakeOne.transforList(result.getPhaseGoodsList());
							msg.what = 1;
						}
					}
					mHandler.sendMessage(msg);
				}
				// Runs even for a null result, so the pull indicator always stops.
				lvList.onRefreshComplete();
			}
		}.execute();
	}

	public class MyParkTakeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast on this action reloads from page 1, replacing the current list.
			pageIndex = 1;
			initData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(myParkTakeReceiver);
	}

}
