/*
 * Shows a member's view of one store: onCreate reads the store id and a join flag from the Intent,
 * and initData fetches the store detail on a background AsyncTask. On success the task saves
 * cloudStore and privilegeList in fields and posts message 1 to handler, which fills the views on
 * the main thread. When the join flag is 1, that first fill opens a packet popup whose button
 * calls getRedPacket; that task posts message 2, and handler then shows either the won popup or
 * the empty popup, based on redPacketGold. onClick sends taps to the dialer, the map or branch
 * list, statements, exchange and exhibition pages, reading cloudStore for several of them; the
 * detail views stay hidden until message 1 shows them.
 */
package com.galmevex;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.jjud.bean.CloudStore;
import cn.melvoto.api.jjud.bean.Privilege;
import cn.melvoto.api.jjud.result.CloudStoreResult;
import cn.melvoto.api.jjud.result.OpenPacketResult;

import com.galmevex.base.BaseActivity;
import com.galmevex.ui.MapActivity;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigDecimal;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * VIP信息
 */
public class VipStoreDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton ib_back;

	/** 店铺信息 **/
	private RelativeLayout rl_showpic;
	private TextView tv_name;
	private TextView tv_branchname;
	private TextView tv_time;
	private TextView tv_phone;
	private TextView tv_address;
	/** 余额，积分，可兑乐元 **/
	private RelativeLayout rl_statements;
	private TextView tv_balance;
	private TextView tv_integral;
	private TextView tv_gold;
	private TextView tv_exchange;
	/** VIP特权描述 **/
	private TextView tv_privilege;
	private TextView tv_prividesc;
	private LinearLayout ll_prividesc;
	private TextView tv_short;
	/** 可兑乐元布局，可兑乐元title **/
	private LinearLayout ll_exchange;
	private TextView tv_keduileyuan_title;
	/** vip商家详情 加载页面 **/
	private LinearLayout followStore_ll;
	private ScrollView sv_vip_storedDetail;
	private LinearLayout ll_vip_storeDetail;
	/** 红包显示 **/
	private ImageView img_open;
	private PopupWindow popupWindow;
	private LinearLayout ll_parentLayout;
	private BigDecimal gold;
	private TextView tv_redPacketNum;
	private ImageView img_take;
	private ImageView img_close;

	/**
	 * Last loaded store and its privilege rows, written in initData's onPostExecute before message
	 * 1 is posted and read later by handler and onClick.
	 */
	private CloudStore cloudStore;
	private List<Privilege> privilegeList;
	/**
	 * Store id from the Intent, 0 when the extra is absent; sent to both service calls and passed
	 * as imageId to the exhibition, statements and exchange pages.
	 */
	private long compId;
	/**
	 * Branch count saved by handler only when it is nonzero, then passed as num to the branch
	 * address page; it stays 0 otherwise.
	 */
	private int compId_num;
	/**
	 * Equals 1 when the launching Intent asks for the packet popup; handler sets it back to 0
	 * after showing the popup, so later reloads do not show it again.
	 */
	private int joinVIP;
	/**
	 * Gold won by the last successful openPacket call, cut to an int; handler case 2 shows the won
	 * popup only when it is above zero.
	 */
	private int redPacketGold;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_storedetail);
		Intent intent = getIntent();
		compId = intent.getLongExtra("compId", 0);
		joinVIP = intent.getIntExtra("JoinVIP", 0);
		initView();
		initData();
	}

	@Override
	public void initView() {
		ll_parentLayout = (LinearLayout) findViewById(R.id.ll_parentLayout);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		rl_showpic = (RelativeLayout) findViewById(R.id.rl_showpic);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_branchname = (TextView) findViewById(R.id.tv_branchname);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);

		rl_statements = (RelativeLayout) findViewById(R.id.rl_statements);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		tv_gold = (TextView) findViewById(R.id.tv_gold);
		tv_exchange = (TextView) findViewById(R.id.tv_exchange);

		tv_privilege = (TextView) findViewById(R.id.tv_privilege);
		tv_prividesc = (TextView) findViewById(R.id.tv_prividesc);
		ll_prividesc = (LinearLayout) findViewById(R.id.ll_prividesc);
		tv_short = (TextView) findViewById(R.id.tv_short);
		ll_exchange = (LinearLayout) findViewById(R.id.ll_exchange);
		tv_keduileyuan_title = (TextView) findViewById(R.id.tv_keduileyuan_title);

		followStore_ll = (LinearLayout) findViewById(R.id.followStore_ll);
		sv_vip_storedDetail = (ScrollView) findViewById(R.id.sv_vip_storedDetail);
		ll_vip_storeDetail = (LinearLayout) findViewById(R.id.ll_vip_storeDetail);

		ib_back.setOnClickListener(this);
		rl_showpic.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
		rl_statements.setOnClickListener(this);
		tv_exchange.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		ll_vip_storeDetail.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the activity comes to the foreground, so balance and integral refresh
		// after returning from the pages that onClick opens.
		initData();
	}

	@Override
	public void initData() {
		// Shows the loading layout and hides the detail scroll view; handler case 1 swaps them
		// back once data arrives.
		followStore_ll.setVisibility(View.VISIBLE);
		sv_vip_storedDetail.setVisibility(View.GONE);
		AsyncTask<Void, Void, CloudStoreResult> asyncTask = new AsyncTask<Void, Void, CloudStoreResult>() {
			@Override
			protected CloudStoreResult doInBackground(Void... params) {
				CloudStoreResult result = null;
				try {
					JMTApplication app = (JMTApplication) getApplication();
					// Runs off the main thread. IOException and XmlPullParserException are only
					// printed, which leaves result null, so onPostExecute shows the failure toast.
					result = app.getJjudService().getVipStoreDetail(compId);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					// This exception also posts NET_ERROR to handler while still returning a null
					// result.
					Message message = new Message();
					message.what = NET_ERROR;
					handler.sendMessage(message);
				}
				return result;
			}

			@Override
			protected void onPostExecute(CloudStoreResult result) {
				// The fields are set before the message is sent, so handler case 1 always reads
				// the store from this load.
				if (result != null && result.isSuccess()) {
					cloudStore = result.getCloudStore();
					privilegeList = result.getPrivilegeList();
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					ShowToast("加载失败，请稍后重试");
				}
			}
		};
		asyncTask.execute();
	}

	/**
	 * Main-thread dispatcher: what 1 renders the loaded store and what 2 shows the packet outcome;
	 * other what values match no case here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://店铺详情
				followStore_ll.setVisibility(View.GONE);
				sv_vip_storedDetail.setVisibility(View.VISIBLE);
				tv_name.setText(cloudStore.getCompName());
				tv_branchname.setText(cloudStore.getBranchName());
				tv_time.setText("营业时间：" + cloudStore.getWorkTime());
				tv_phone.setText(cloudStore.getCompMobile());
				// With no branches the single address is shown and a tap opens the map; otherwise
				// the count is shown and a tap opens the branch list.
				if (cloudStore.getBranchCount() == 0) {
					tv_address.setText(cloudStore.getCompAddress());
				} else {
					compId_num = cloudStore.getBranchCount();
					tv_address.setText("点击查看区域内" + compId_num + "家分店");
				}
				tv_balance.setText("余额：" + cloudStore.getUserBalance() + "元");
				tv_integral.setText("" + cloudStore.getUserIntegral());
				BigDecimal validGold = cloudStore.getValidGold();
				// Shrinks the gold text as its integer part grows. For example, 5,000,000 fails
				// the first two tests, passes the 1,000,000 test and gets size 35, while 100,000
				// or less leaves the size unchanged.
				int vg=validGold.intValue();
				if (vg> 100000000) {
					tv_gold.setTextSize(28);
				}else if (vg> 10000000) {
					tv_gold.setTextSize(32);
				}else if(vg> 1000000){
					tv_gold.setTextSize(35);
				}else if(vg> 100000){
					tv_gold.setTextSize(40);
				}
				tv_gold.setText("" + cloudStore.getValidGold());
				// A getMi value of 1 shows tv_short; any other value hides it and makes rl_showpic
				// unclickable, so the exhibition page cannot be opened.
				if (cloudStore.getMi() == 1) {
					tv_short.setVisibility(View.VISIBLE);
				} else {
					tv_short.setVisibility(View.GONE);
					rl_showpic.setClickable(false);
				}
				// Parses the exchange rule as an integer threshold. With rule 100 and integral 50,
				// exchange is disabled and the gold figure is replaced by 100 under the threshold
				// title; with integral 100 or more, isExchangeService decides whether the red,
				// enabled state is used.
				if (Integer.valueOf(cloudStore.getExchangeRule()) > cloudStore
						.getUserIntegral()) {
					tv_exchange.setEnabled(false);
					tv_exchange.setText("积分不足");
					tv_gold.setText("" + cloudStore.getExchangeRule());
					tv_keduileyuan_title.setText("起兑积分");
					ll_exchange
							.setBackgroundResource(R.drawable.cloud_radius_greybg);
				} else {
					if (cloudStore.isExchangeService()) {
						tv_exchange.setEnabled(true);
						tv_exchange.setText("立即兑换>");
						ll_exchange
								.setBackgroundResource(R.drawable.cloud_radius_redbg);
					} else {
						tv_exchange.setEnabled(false);
						tv_exchange.setText("暂未开通");
						ll_exchange
								.setBackgroundResource(R.drawable.cloud_radius_greybg);
					}
				}
				tv_privilege.setText(cloudStore.getVipPrivilege());
				// Rows are appended only while the layout holds three children or fewer, so
				// repeated loads stop adding rows once it holds more; a null or empty list adds
				// none.
				int size = ll_prividesc.getChildCount();
				if (size <= 3) {
					if (privilegeList != null && privilegeList.size() > 0) {
						for (int i = 0; i < privilegeList.size(); i++) {
							TextView tv = new TextView(VipStoreDetailActivity.this);
							tv.setText("·  " + privilegeList.get(i).getContent());
							tv.setPadding(0, 20, 0, 20);
							ll_prividesc.addView(tv);
						}
					}
				}
				// Runs after the store views are filled, so the popup opens over a loaded page.
				if(joinVIP==1){
					initShowPop();
					joinVIP=0;
				}
				break;
				case 2://红包金币显示
					// redPacketGold is assigned in onPostExecute before this message is sent, so
					// it holds the latest result.
					if(redPacketGold>0){
						takeRedPacket();
					}else{
						unTakeRedPacket();
					}
					break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			// 返回上一页面
			VipStoreDetailActivity.this.finish();
			overridePendingTransition(R.anim.trans_backin,
					R.anim.trans_backout);
			break;
		case R.id.rl_showpic:
			startActivity(new Intent(VipStoreDetailActivity.this,
					ShopExhibitionActivity.class).putExtra("imageId", compId));
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;
		case R.id.tv_address:
			if (cloudStore.getBranchCount() == 0) {
				startActivity(new Intent(VipStoreDetailActivity.this,
						MapActivity.class).putExtra("address",
						cloudStore.getCompAddress()));// 暂未传经纬度
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			} else {
				// The store id from cloudStore is narrowed to int for the branch page, and num is
				// the count saved in handler case 1.
				startActivity(
						new Intent(VipStoreDetailActivity.this,
								DetailBranchAddressActivity.class).putExtra(
								"compId", (int) cloudStore.getCompId()).putExtra(
								"num", compId_num));
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			}
			break;
		case R.id.rl_statements:
			startActivity(new Intent(VipStoreDetailActivity.this,
					DetailFlowViewActivity.class).putExtra("imageId", compId));
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;
		case R.id.tv_phone:
			// Dials the number currently shown in tv_phone, which is the one handler last set.
			Intent phoneIntent = new Intent ("android.intent.action.DIAL",
					Uri.parse("tel:" + tv_phone.getText().toString()));
			phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(phoneIntent);
			break;
		case R.id.tv_exchange://积分可兑乐元，跳转输入密码
			// Only a positive integral opens the pay password page. Integral and gold travel as
			// strings, and finish() closes this page, so it is not resumed afterwards.
			if (cloudStore.getUserIntegral() > 0) {
				startActivity(new Intent(VipStoreDetailActivity.this,
						InputPaypwdActivity.class)
				.putExtra("imageId", compId)
						.putExtra("compName", cloudStore.getCompName())
						.putExtra("userIntegral",
								"" + cloudStore.getUserIntegral())
						.putExtra("validGold", "" + cloudStore.getValidGold())
				.putExtra("vip", "vip"));
				overridePendingTransition(R.anim.trans_in,
						R.anim.trans_out);
				finish();
			} else {
				Toast.makeText(VipStoreDetailActivity.this, "暂无积分可兑", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_vip_storeDetail:
			ShowToast("敬请期待...");
			break;
		default:
			break;
		}
	}
	//抢红包
	public void getRedPacket() {
		AsyncTask<Void, Void, OpenPacketResult> asyncTask = new AsyncTask<Void, Void, OpenPacketResult>() {
			@Override
			protected OpenPacketResult doInBackground(Void... params) {
				OpenPacketResult result = null;
				try {
					JMTApplication app = (JMTApplication) getApplication();
					result = app.getJjudService().openPacket(compId);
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
			protected void onPostExecute(OpenPacketResult result) {
				// Message.obtain starts with what 0, and only a successful result sets what 2 and
				// redPacketGold. An unsuccessful result is still sent with what 0, which matches
				// no handler case, and a null result sends nothing.
				Message msg = Message.obtain();
				if (result != null) {
					if (result.isSuccess()) {
						msg.what = 2;
						redPacketGold = result.getGold().intValue();
					} 
					handler.sendMessage(msg);
				}
			}
		};
		asyncTask.execute();
	}
	//抢空气的红包
	private void unTakeRedPacket(){
		// Builds the popup for an empty packet; all three popup methods share this setup, and each
		// one replaces the popupWindow field.
		View convertView = LayoutInflater.from(VipStoreDetailActivity.this)
				.inflate(R.layout.popup_hongbao_untake, null);
		popupWindow = new PopupWindow(convertView);
		popupWindow.setContentView(convertView);
		popupWindow.setFocusable(true);
		// A background drawable together with outside touchability lets taps outside the popup
		// close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity window to half opacity while the popup is up; the dismiss listener
		// restores full opacity however the popup closes.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		popupWindow.setOutsideTouchable(true);
		// Centred over the root layout found in initView.
		popupWindow.showAtLocation(ll_parentLayout,Gravity.CENTER,0,0);
		img_close = (ImageView) convertView
				.findViewById(R.id.img_close);
		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses through the field, which at this point holds this popup, so the dim is
				// undone by the listener.
				popupWindow.dismiss();
			}
		});
	}
	//抢到红包
	private void takeRedPacket(){
		// Popup for a won packet; it shows the amount and reloads the store when closed.
		View convertView = LayoutInflater.from(VipStoreDetailActivity.this)
				.inflate(R.layout.popup_hongbao_take, null);
		popupWindow = new PopupWindow(convertView);
		popupWindow.setContentView(convertView);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(ll_parentLayout,Gravity.CENTER,0,0);
		tv_redPacketNum = (TextView) convertView
				.findViewById(R.id.tv_redPacketNum);
		// Shows the gold from the last successful openPacket call.
		tv_redPacketNum.setText(""+redPacketGold);
		img_take = (ImageView) convertView
				.findViewById(R.id.img_take);
		img_take.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Reloads after closing so the new gold and balance appear; joinVIP is already 0,
				// so the opening popup does not return.
				initData();
			}
		});
	}

	/**
	 * 初始化拆红包的页面弹窗
	 */
	private void initShowPop() {
		// Popup inviting the user to open the packet; its button dismisses it and calls
		// getRedPacket, which leads to handler case 2.
		View convertView = LayoutInflater.from(VipStoreDetailActivity.this)
				.inflate(R.layout.popupwindow_hongbao, null);
		popupWindow = new PopupWindow(convertView);
		popupWindow.setContentView(convertView);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(ll_parentLayout,Gravity.CENTER,0,0);
		img_open = (ImageView) convertView
				.findViewById(R.id.img_open);
		img_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The network call starts only after this popup is dismissed, so the result popup
				// never overlaps it.
				getRedPacket();
			}
		});
	}
}
