/*
 * Lists the items returned by waitShaiPhaseGoodsList as a paged pull-to-refresh list, and reacts
 * to a tap according to each item's shaiStatus. init() starts two background tasks at once. One
 * reads shaiGold from the system config; the other loads the page at pageIndex into allOrder,
 * which the adapter draws, then mHandler shows the list, an empty image or the retry image.
 * onCreate, pull-down and a 102 result from the detail screen start from page 1, which clears
 * allOrder, while pull-up appends the next page.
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

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.result.PhaseGoodsListResult;
import cn.melvoto.api.jjud.result.SysConfigResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.ShowOrderListAdapter;
import com.galmevex.bean.ShowOrder;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshBase.Mode;
import com.galmevex.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.galmevex.pullrefresh.PullToRefreshListView;
import com.galmevex.utils.jjudAlertDialog;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class MyShowOrderActivity extends Activity {
	private int pageIndex = 1;
	private ShowOrder allOrder = new ShowOrder();
	private ShowOrderListAdapter adapter;
	private PullToRefreshListView mListView;
	/**
	 * Static, so it is shared across instances; it stays null until a sysConfig call succeeds, and
	 * it is read when the approval dialog is built.
	 */
	public static String shaiGold;
	private ImageView iv_default;
	private ImageView nonet_bg;
	private LinearLayout showOrder_ll;
	private jjudAlertDialog dialog1;// 对话框
	/**
	 * Runs on the UI thread. what 1 renders the current allOrder, and 8082 shows the no-network
	 * image with tap-to-retry; other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				nonet_bg.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				showOrder_ll.setVisibility(View.GONE);
				// Only an empty first page shows the placeholder; an empty later page keeps the
				// rows already loaded.
				if (pageIndex == 1 && allOrder.goods.size() < 1) {
					iv_default.setImageResource(R.drawable.no_showorder);
					iv_default.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					iv_default.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
					mListView.onRefreshComplete();
				}
			}else if(msg.what == 8082){
				mListView.setVisibility(View.INVISIBLE);
				nonet_bg.setVisibility(View.VISIBLE) ;
				showOrder_ll.setVisibility(View.GONE);
				mListView.onRefreshComplete();
				// Retry reloads with the current pageIndex, which may be past 1 after a pull-up.
				nonet_bg.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {
						init(1);
					}
				});
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.activity_show_order);
		initView();
		// The first load runs here with pageIndex 1. There is no reload on resume, so later
		// refreshes come only from pulls, retry or onActivityResult.
		init(1);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The list position is one ahead of the goods index, so position 1 maps to
				// allOrder.goods index 0.
				ShowOrder.MGood good = allOrder.goods.get(arg2 - 1);
				// 未申请晒单的
				if (good.shaiStatus.equals("")) {
					Intent intent = new Intent(MyShowOrderActivity.this,
							MyShowOrderDetailActivity.class);
					intent.putExtra("name", allOrder.goods.get(arg2 - 1).name);
					intent.putExtra("phasePrice", allOrder.goods.get(arg2 - 1).phasePrice);
					intent.putExtra("myCount", allOrder.goods.get(arg2 - 1).myCount);
					intent.putExtra("img", allOrder.goods.get(arg2 - 1).img);
					intent.putExtra("phaseId", allOrder.goods.get(arg2 - 1).phaseId);
					startActivityForResult(intent, 101);
					overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				} else if (!good.shaiStatus.equals("")&&"ACTIVE".equals(good.shaiStatus)) {// 晒单已通过
					dialog1 = new jjudAlertDialog(MyShowOrderActivity.this,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog1.dismiss();
								}
							}, false, "审核已通过，恭喜您获得" + shaiGold + "乐圆！",
							R.drawable.dialog_scan, "确认");
					dialog1.show();
				} else if (!good.shaiStatus.equals("")&& "INACTIVE".equals(good.shaiStatus)) {// 审核未能通过
					dialog1 = new jjudAlertDialog(MyShowOrderActivity.this,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog1.dismiss();
								}
							}, false, "审核未能通过！", R.drawable.dialog_fail,
							"确认");
					dialog1.show();
				} else {// 审核中
					dialog1 = new jjudAlertDialog(MyShowOrderActivity.this,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog1.dismiss();
								}
							}, false, "正在审核中...",
							R.drawable.dialog_scan, "确认");
					dialog1.show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 102 triggers a reload, whatever the requestCode; the list is cleared
		// and reloaded from page 1.
		if (resultCode == 102) {
			allOrder.goods.clear();
			pageIndex = 1;
			init(1);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initView() {
		iv_default = (ImageView)findViewById(R.id.iv_default);
		nonet_bg = (ImageView)findViewById(R.id.nonet_bg);
		showOrder_ll = (LinearLayout)findViewById(R.id.showOrder_ll);
		mListView = (PullToRefreshListView) findViewById(R.id.lvListView);
		allOrder = new ShowOrder();
		allOrder.goods = new ArrayList<ShowOrder.MGood>();
		adapter = new ShowOrderListAdapter(this, allOrder);
		mListView.setAdapter(adapter);
		// BOTH enables pull-down to reload page 1 and pull-up to append the next page.
		mListView.setMode(Mode.BOTH);
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> paramPullToRefreshBase) {
				pageIndex = 1;
				init(2);
			}

			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> paramPullToRefreshBase) {
				pageIndex++;
				init(1);
			}
		});
		ViewGroup btnCancle = (ViewGroup) findViewById(R.id.btnCancle);
		btnCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.trans_backin,
						R.anim.trans_backout);
			}
		});
	}

	/**
	 * Shows the loading layout, then starts both tasks in parallel. Their completion order is not
	 * fixed, so shaiGold may be updated after the list is drawn.
	 */
	private void init(final int flag) {
		showOrder_ll.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, SysConfigResult>() {
			@Override
			protected SysConfigResult doInBackground(Void... params) {
				SysConfigResult result = null;
				// Any exception leaves result null, so shaiGold keeps its previous value.
				try {
					JMTApplication app = (JMTApplication) getApplication();
					result = app.getJjudService().sysConfig();
				} catch (IOException e) {
				} catch (XmlPullParserException e) {
				} catch (UndeclaredThrowableException e) {}
				return result;
			}

			@Override
			protected void onPostExecute(SysConfigResult result) {
				if (result != null) {
					if (result.isSuccess()) {
						shaiGold = result.getShaiGold();
					}
				}
			}
		}.execute();
		new AsyncTask<Void, Void, PhaseGoodsListResult>() {
			@Override
			protected PhaseGoodsListResult doInBackground(Void... params) {
				PhaseGoodsListResult result = null;
				try {
					JMTApplication app = (JMTApplication) getApplication();
					// The Pager is built from pageIndex when the task runs, so a pull-up that has
					// already incremented it loads the next page.
					Pager pager = new Pager(pageIndex, 15);
					result = app.getJjudService().waitShaiPhaseGoodsList(pager);
				} catch (IOException e) {
					showOrder_ll.setVisibility(View.VISIBLE);
				} catch (XmlPullParserException e) {
					showOrder_ll.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}catch (UndeclaredThrowableException e) {
					showOrder_ll.setVisibility(View.VISIBLE);
					Message m = new Message();
					m.what = 8082;
					mHandler.sendMessage(m);
				}
				return result;
			}

			@Override
			protected void onPostExecute(PhaseGoodsListResult result) {
				if (result != null) {
					if (result.isSuccess()) {
						// Clearing before transforList appends makes page 1 replace the list,
						// while later pages extend it.
						if (pageIndex == 1) {
							allOrder.goods.clear();
						}
						allOrder.transforList(result.getPhaseGoodsList());
						// A successful but empty later page, such as page 3 with no rows, only
						// shows the no-more-data toast and keeps the existing rows.
						if (result.getPhaseGoodsList().size() == 0 && pageIndex > 1) {
							Toast.makeText(MyShowOrderActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
						}
						mHandler.sendEmptyMessage(1);
					} else {
						// A response that is not successful is shown like a network failure, with
						// the retry image.
						mHandler.sendEmptyMessage(8082);
					}
				}
			}
		}.execute();
	}

}
