/*
 * Lists prize phases still waiting to be claimed and lets the user claim one by entering a payment
 * password. initData fetches page pageIndex, 15 per page, on a background task, merges the result
 * into lingjiang and posts message 1, and mHandler then chooses between the empty image, the
 * no-network image and the list. lingJiang.phases holds the one phase being claimed: lingJing
 * picks it from the list, isInputFinish calls send once six digits are in, and send fills in its
 * details and posts message 2, which opens MyLingJiangSucActivity with them as extras.
 */
package com.galmevex.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.PhaseGoods;
import cn.melvoto.api.jjud.result.PhaseGoodsDetailResult;
import cn.melvoto.api.jjud.result.PhaseGoodsListResult;

import com.galmevex.GetCodeActivity;
import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.MyLingJiangAdapter;
import com.galmevex.base.PaymentActivity;
import com.galmevex.bean.LingJiang;
import com.galmevex.bean.LingJiangSuc;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshListView;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.jjudAlertDialog;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.text.SimpleDateFormat;

import org.xmlpull.v1.XmlPullParserException;

public class MyLingJiangActivity extends PaymentActivity {

	private ViewGroup back;
	private PullToRefreshListView listView;
	private MyLingJiangAdapter adapter;
	/**
	 * Loading layout: shown when initData starts and hidden by every response path of the list
	 * request.
	 */
	private LinearLayout myLingJiang_ll;
	private ImageView iv_default;
	private ImageView nonet_bg;
	private jjudAlertDialog dialog;
	private long compId;
	/**
	 * The full list of phases shown, filled page by page through transforList.
	 */
	public LingJiang lingjiang = new LingJiang();
	/**
	 * Holds only the selected phase in its phases field; send overwrites that object's fields with
	 * the server details.
	 */
	public LingJiang lingJiang = new LingJiang();
	private LingJiangSuc lSuc;

	/**
	 * One-based page number sent to the server; pull-down resets it to 1.
	 */
	public int pageIndex = 1;

	/**
	 * Runs on the main thread, so background code posts here to change views. Codes: 1 means the
	 * list was loaded, 2 means claim details arrived, NET_ERROR means the call failed, and
	 * anything else, such as the 3 from send, is treated as a rejected password.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				nonet_bg.setVisibility(View.GONE);
				myLingJiang_ll.setVisibility(View.GONE);
						// An empty first page shows the placeholder image instead of the list.
						if (lingjiang.goodsPhases.size() == 0) {
							if (pageIndex == 1) {
								iv_default.setImageResource(R.drawable.no_my_lingjiang);
								iv_default.setVisibility(0);
								listView.setVisibility(View.GONE);
								myLingJiang_ll.setVisibility(View.GONE);
							} else {
								listView.onRefreshComplete();
							if (pageIndex == 1) {
								adapter = new MyLingJiangAdapter(MyLingJiangActivity.this, lingjiang);
								listView.setAdapter(adapter);
							}
							}
						} else {
							iv_default.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							myLingJiang_ll.setVisibility(View.GONE);
							// A new adapter is built over lingjiang on each load rather than
							// notifying the old one.
							adapter = new MyLingJiangAdapter(MyLingJiangActivity.this, lingjiang);
							listView.setAdapter(adapter);
							listView.onRefreshComplete();
						}
			} else if (msg.what == 2) {
				LingJiang lingjiangInfo = new LingJiang();
				// msg.obj is the same Phases object as lingJiang.phases, so compId below can be
				// read from either.
				lingjiangInfo.phases = (LingJiang.Phases) msg.obj;
				Intent intent = new Intent(MyLingJiangActivity.this, MyLingJiangSucActivity.class);
				intent.putExtra("publishDate", lingjiangInfo.phases.publishDate);
				intent.putExtra("goodsName", lingjiangInfo.phases.goodsName);
				intent.putExtra("phasePrice", lingjiangInfo.phases.phasePrice);
				intent.putExtra("companyName", lingjiangInfo.phases.companyName);
				intent.putExtra("takeAddress", lingjiangInfo.phases.takeAddress);
				intent.putExtra("phaseCode", lingjiangInfo.phases.phaseCode);
				intent.putExtra("myCount", lingjiangInfo.phases.myCount);
				intent.putExtra("goodsImg", lingjiangInfo.phases.goodsImg);
				intent.putExtra("compId", lingJiang.phases.compId);
				startActivity(intent);
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				// The payment entry state is reset after every claim outcome: success, rejection
				// and a null result in send.
				resetPaymentParams();
			} else if (msg.what == NET_ERROR) {
				listView.setVisibility(View.INVISIBLE);
				nonet_bg.setVisibility(View.VISIBLE);
				myLingJiang_ll.setVisibility(View.GONE);
				listView.onRefreshComplete();
				// Tapping the no-network image retries with the current pageIndex.
				nonet_bg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initData();
					}
				});
			}else {
				myLingJiang_ll.setVisibility(View.GONE);
				Toast.makeText(MyLingJiangActivity.this, "输入的密码有误", Toast.LENGTH_SHORT).show();
				resetPaymentParams();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_lingjiang);
		context = MyLingJiangActivity.this;
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading in onResume refreshes the list after returning from the claim screen or from
		// setting a password.
		initData();
	}
	@Override
	public void initView() {
		iv_default = (ImageView) findViewById(R.id.iv_default);
		nonet_bg = (ImageView) findViewById(R.id.nonet_bg);
		myLingJiang_ll = (LinearLayout) findViewById(R.id.myLingJiang_ll);
		listView = (PullToRefreshListView) findViewById(R.id.lvListView);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always reloads from the first page, which clears the old list in
				// onPostExecute.
				pageIndex = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

		});
		back = (ViewGroup) findViewById(R.id.btnCancle);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
		});
	}

	@Override
	public void initData() {
		myLingJiang_ll.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, PhaseGoodsListResult>() {

			@Override
			protected PhaseGoodsListResult doInBackground(Void... params) {
				PhaseGoodsListResult phaseGoodsListResult = null;
				try {
					JMTApplication s = (JMTApplication) getApplication();
					// If this throws, phaseGoodsListResult stays null and onPostExecute does
					// nothing, so each catch must hide the loader itself.
					phaseGoodsListResult = s.getJjudService().waitTakePhaseGoods(new Pager(pageIndex, 15));
				}  catch (IOException | XmlPullParserException e) {
					// Views may only be touched on the UI thread
					myLingJiang_ll.post(new Runnable() {
						@Override
						public void run() {
							myLingJiang_ll.setVisibility(View.GONE);
						}
					});
				}catch (UndeclaredThrowableException e) {
					myLingJiang_ll.post(new Runnable() {
						@Override
						public void run() {
							myLingJiang_ll.setVisibility(View.GONE);
						}
					});
					// Only this failure type shows the no-network image; IO and XML errors just
					// hide the loader.
					Message message = new Message();
					message.what = NET_ERROR;
					mHandler.sendMessage(message);
				}
				return phaseGoodsListResult;
			}

			@Override
			protected void onPostExecute(PhaseGoodsListResult phaseGoodsListResult) {
				if (phaseGoodsListResult != null) {
					if (phaseGoodsListResult.isSuccess()) {
						// Page 1 replaces the list and later pages append to it.
						if (pageIndex == 1) {
							lingjiang.goodsPhases.clear();
						}
						lingjiang.transforList(phaseGoodsListResult.getPhaseGoodsList());
						mHandler.sendEmptyMessage(1);
					} else {
						// A non-success result hides the loader and stops the refresh but leaves
						// the list as it was.
						myLingJiang_ll.setVisibility(View.GONE);
						listView.onRefreshComplete();
					}
				}
			}

		}.execute();
	}

	public void lingJing(int id) {
		// id indexes lingjiang.goodsPhases, so it must be a valid list position.
		lingJiang.phases = lingjiang.goodsPhases.get(id);
		// Users without a payment password get a dialog whose button opens GetCodeActivity with
		// request code 1, and no password pop-up is shown.
		if (!(SingleManager.getInstance().getCurrentUser().isHasPaymentPwd())) {
			dialog = new jjudAlertDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(MyLingJiangActivity.this, GetCodeActivity.class), 1);
					overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
					dialog.dismiss();
				}
			}, true, "还未设置交易密码", R.drawable.dialog_lost, "去设置");
			dialog.show();
		} else {
			showPasswdPopWindow();
		}
	}
	public void send(){
		new AsyncTask<Void, Void, PhaseGoodsDetailResult>() {
			@Override
			protected PhaseGoodsDetailResult doInBackground(Void... params) {
				PhaseGoodsDetailResult resultGoldPay = null;
				try {
					JMTApplication s = (JMTApplication) getApplication();
					// paymentPwd is the password collected by PaymentActivity; phaseId is
					// converted to a Long for the call.
					resultGoldPay = s.getJjudService().getWinPhaseGoodsDetail(Long.valueOf(lingJiang.phases.phaseId),paymentPwd);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}catch (UndeclaredThrowableException e) {
					Message message = new Message();
					message.what = NET_ERROR;
					mHandler.sendMessage(message);
				}
				return resultGoldPay;
			}
			@Override
			protected void onPostExecute(PhaseGoodsDetailResult resultGoldPay) {
				// A null result means the call threw, so only the payment state is reset and no
				// message is shown.
				if(resultGoldPay != null){
					if(resultGoldPay.isSuccess()) {
						final PhaseGoods g = resultGoldPay.getPhaseGoods();
							// Formats the publish date as year-month-day and a 24-hour time with
							// seconds.
							SimpleDateFormat formatter   =   new   SimpleDateFormat  ("yyyy-MM-dd HH:mm:ss");
							lingJiang.phases.publishDate = formatter.format(g.getPublishDate());
							lingJiang.phases.goodsName = g.getName();
							lingJiang.phases.phasePrice  = String.valueOf(g.getPhasePrice());
							lingJiang.phases.companyName  = g.getCompName();
							lingJiang.phases.takeAddress = g.getTakeAddress();
							lingJiang.phases.phaseCode  = g.getPhaseCode();
							// The count is narrowed to int to fit the myCount field and the int
							// extra.
							lingJiang.phases.myCount  = (int) g.getMyCount();
							lingJiang.phases.goodsImg = g.getImg();
							Message msg = new Message();
							msg.what = 2;
							msg.obj = lingJiang.phases;
							mHandler.sendMessage(msg);
					} else {
						// Any non-success reply falls into mHandler's default branch.
						mHandler.sendEmptyMessage(3);
					}
				} else {
					resetPaymentParams();
				}
			}
		}.execute();
	}

	@Override
	public void isInputFinish(String psw) {
		super.isInputFinish(psw);
		// submit once all six password digits are entered
		if (index == 6) {
			send();
		}
	}
}
