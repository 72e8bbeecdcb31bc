/*
 * Shows a cloud shop's detail page. On creation it reads the merchant ID from the launching
 * intent, looks up its views, then fetches the store detail off the main thread. The background
 * task copies the result into fields and posts message 1 to the handler, which fills the text
 * views, wires the address link and appends privilege and service rows; a failed load posts -1
 * instead. The join button runs a second background request whose outcome comes back as message 2
 * (open the VIP store page and close) or 0 (toast the first error). The store fields are set only
 * in the load callback, so the handler must not get message 1 or 2 before a successful load.
 */
package com.galmevex;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.CloudStore;
import cn.melvoto.api.jjud.bean.Privilege;
import cn.melvoto.api.jjud.bean.StoreService;
import cn.melvoto.api.jjud.result.CloudStoreResult;

import com.galmevex.base.BaseActivity;
import com.galmevex.ui.MapActivity;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Handles clicks for back, the picture row, the phone number and the join button; initView must
 * run before initData because the load starts by toggling views.
 */
public class CloudShopDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/** 返回上一界面 */
	private ImageButton ib_back;
	/** 云店铺详情界面 */
	private LinearLayout cloudShopDetail_ll;
	/** 数据未加载成功之前不显示界面 */
	private ScrollView sv_CloudShopDetail;
	/** 加入会员 */
	private Button btn_joinVIP;
	/** 根节点 */
	private LinearLayout ll_parentLayout;

	/** 店铺精彩展示图 */
	private RelativeLayout rl_showpic;

	/** 商户名称 */
	private TextView tv_compname;
	/** 营业时间 */
	private TextView tv_worktime;
	/** 店铺电话 */
	private TextView tv_mobile;
	/** 店铺地址 */
	private TextView tv_address;
	/** 储值声明 */
	private TextView tv_storerule;
	/** 会员特权 */
	private TextView tv_privilege;

	// ----------------- 弹出popupwindow --------------------
	/** 弹出pop */
	private PopupWindow popupWindow;
	private ImageView img_close;
	private ImageView img_open;

	/**
	 * Copies of the loaded store's values, all set together in the load callback and read only
	 * when the handler renders message 1.
	 */
	private String compName;
	private String workTime;
	private String compMobile;
	private String compAddress;
	private boolean stored;
	private String storedRule;
	private String vipPrivilege;
	private CloudStore cloudStore;
	/**
	 * Number of branches; above zero the address line links to the branch list instead of the map.
	 */
	private int branchCount;

	/** 商户ID */
	private long compId;

	/** 会员特权布局 */
	private LinearLayout ll_prividesc;
	/** 商户服务布局 */
	private LinearLayout ll_servicedesc;
	/** 云店铺储值声明布局 */
	private RelativeLayout rl_statements;

	/** 会员特权信息列表 */
	private List<Privilege> privilegeList = new ArrayList<Privilege>();
	/** 服务信息列表 */
	private List<StoreService> serviceList = new ArrayList<StoreService>();

	private TextView tv_cloudshopdetail_show, tv_cloudshopdetail_address,
			tv_cloudshopdetail_call;

	/**
	 * Runs on the main thread. Codes: 1 renders the loaded store, 2 means the join succeeded, 0
	 * means the join failed with msg.obj as the error text, and any other value (the load sends
	 * -1) hides the loading layout.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				// The loading layout is swapped for the scroll view only here, so the page never
				// shows empty fields.
				cloudShopDetail_ll.setVisibility(View.GONE);
				sv_CloudShopDetail.setVisibility(View.VISIBLE);

				tv_compname.setText(compName);
				tv_worktime.setText(workTime);
				tv_mobile.setText(compMobile);

				// Only getMi equal to 1 shows the showcase label; otherwise the picture row stops
				// taking clicks, so the rl_showpic branch of onClick is not reached.
				if (1 == cloudStore.getMi()) {
					tv_cloudshopdetail_show.setVisibility(View.VISIBLE);
				} else {
					tv_cloudshopdetail_show.setVisibility(View.GONE);
					rl_showpic.setClickable(false);
				}

				// Example: branchCount 4 shows text with 4 and opens DetailBranchAddressActivity
				// with num 4 and compId narrowed to int; at 0 the plain address is shown and opens
				// MapActivity.
				if (branchCount > 0) {
					tv_address.setText("点击查看区域内" + branchCount + "分店");
					tv_address.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(CloudShopDetailActivity.this, DetailBranchAddressActivity.class)
									.putExtra("compId", (int)cloudStore.getCompId())
									.putExtra("num", branchCount));
							overridePendingTransition(R.anim.trans_in,
									R.anim.trans_out);
						}
					});
				} else {
					tv_address.setText(compAddress);
					tv_address.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(CloudShopDetailActivity.this,MapActivity.class).putExtra("address", cloudStore.getCompAddress()));
							overridePendingTransition(R.anim.trans_in,
									R.anim.trans_out);
						}
					});
				}

				// The statements row keeps its layout visibility unless the store is stored; the
				// rule text gets a multiplier unit appended.
				if (stored) {
					rl_statements.setVisibility(View.VISIBLE);
					tv_storerule.setText(storedRule + "倍");
				}
				
				tv_privilege.setText(vipPrivilege);
				// Rows are appended only while the container holds at most three children, so a
				// repeat of message 1 after rows pushed the count above three adds nothing.
				int childCount = ll_prividesc.getChildCount();
				if (childCount <= 3) {
					if (privilegeList != null && privilegeList.size() > 0) {
						for (int i = 0; i < privilegeList.size(); i++) {
							TextView textView = new TextView((CloudShopDetailActivity.this));
							textView.setText("·  " +privilegeList.get(i).getContent());
							textView.setTextColor(getResources().getColor(R.color.back));
							textView.setPadding(0, 20, 0, 20);
							ll_prividesc.addView(textView);
						}
					}
				}
				// Same guard as for privileges; these rows use the application context and right
				// padding instead of vertical padding.
				int childCount1 = ll_servicedesc.getChildCount();
				if (childCount1 <= 3) {
					if (serviceList != null && serviceList.size() > 0) {
						for (int i = 0; i < serviceList.size(); i++) {
							TextView tv = new TextView(getApplicationContext());
							tv.setText("·  " +serviceList.get(i).getContent());
							tv.setTextColor(getResources().getColor(R.color.back));
							tv.setPadding(0, 0, 30, 0);
							ll_servicedesc.addView(tv);
						}
					}
				}
				

				break;
			case 2:
				// Passes joinVIP (1 in the shown code) plus the loaded store's ID and name, then
				// finishes so going back skips this page; needs cloudStore from a successful load.
				startActivity(new Intent(CloudShopDetailActivity.this, VipStoreDetailActivity.class).putExtra("JoinVIP", joinVIP).putExtra("compId", cloudStore.getCompId()).putExtra("compName", cloudStore.getCompName()));
				finish();
				break;
			case 0:
				// msg.obj stays null when the join result had neither action nor field errors, so
				// toString throws and the generic toast is shown instead.
				try {
					ShowToast(msg.obj.toString());
				} catch (NullPointerException e) {
					ShowToast("登陆失败");
				}
				break;
			default:
				// Load failure: the scroll view is still hidden from initData, so the page stays
				// blank apart from the toast.
				cloudShopDetail_ll.setVisibility(View.GONE);
				break;
			}
		}

	};
	private int joinVIP = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cloudshopdetail);
		// A missing extra gives 0, which is passed to both service calls unchanged.
		compId = getIntent().getLongExtra("compId", 0);
		initView();
		initData();
	}

	public void initView() {

		cloudShopDetail_ll = (LinearLayout) findViewById(R.id.cloudShopDetail_ll);
		sv_CloudShopDetail = (ScrollView) findViewById(R.id.sv_CloudShopDetail);
		ll_parentLayout = (LinearLayout) findViewById(R.id.ll_parentLayout);

		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);

		btn_joinVIP = (Button) findViewById(R.id.btn_joinVIP);
		btn_joinVIP.setOnClickListener(this);

		rl_showpic = (RelativeLayout) findViewById(R.id.rl_showpic);
		tv_compname = (TextView) findViewById(R.id.tv_compname);
		tv_worktime = (TextView) findViewById(R.id.tv_worktime);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_storerule = (TextView) findViewById(R.id.tv_storerule);
		tv_privilege = (TextView) findViewById(R.id.tv_privilege);
		ll_prividesc = (LinearLayout) findViewById(R.id.ll_prividesc);
		ll_servicedesc = (LinearLayout) findViewById(R.id.ll_servicedesc);
		rl_statements = (RelativeLayout) findViewById(R.id.rl_statements);

		tv_cloudshopdetail_show = (TextView) findViewById(R.id.tv_cloudshopdetail_show);

		rl_showpic.setOnClickListener(this);
		tv_mobile.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// Show the loading layout and hide the content until the handler gets message 1.
		cloudShopDetail_ll.setVisibility(View.VISIBLE);
		sv_CloudShopDetail.setVisibility(View.GONE);
		new AsyncTask<Void, Void, CloudStoreResult>() {

			@Override
			protected CloudStoreResult doInBackground(Void... params) {
				CloudStoreResult result = null;

				try {
					JMTApplication app = (JMTApplication) getApplication();
					result = app.getJjudService().getCloudStoreDetail(compId);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {

				}

				return result;
			}

			// On success every store field is copied before message 1 is sent, because the handler
			// reads only the fields; a null or unsuccessful result toasts and leads to -1.
			protected void onPostExecute(CloudStoreResult result) {
				if (null != result) {
					Message msg = Message.obtain();

					if (result.isSuccess()) {
						cloudStore = result.getCloudStore();
						compName = cloudStore.getCompName();
						workTime = cloudStore.getWorkTime();
						compMobile = cloudStore.getCompMobile();
						branchCount = cloudStore.getBranchCount();
						compAddress = cloudStore.getCompAddress();
						stored = cloudStore.isStored();
						storedRule = cloudStore.getStoredRule();
						vipPrivilege = cloudStore.getVipPrivilege();
						privilegeList = result.getPrivilegeList();
						serviceList = result.getServiceList();

						msg.what = 1;
					} else {
						msg.what = -1;
						ShowToast("加载失败");
					}
					handler.sendMessage(msg);
				} else {
					ShowToast("加载失败");
					handler.sendEmptyMessage(-1);
				}
			};
		}.execute();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			break;
		case R.id.rl_showpic:
			startActivity(new Intent(CloudShopDetailActivity.this,ShopExhibitionActivity.class).putExtra("imageId", compId));
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;

		case R.id.tv_mobile:
			// Dials whatever the phone view shows, which is the loaded mobile once message 1 has
			// run; ACTION_DIAL only opens the dialer.
			Intent localIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ tv_mobile.getText().toString()));
			localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(localIntent);
			break;
		case R.id.btn_joinVIP:
				joinVIP();
			break;
			
		}

	}
	/**
	 * Posts 2 on success, or 0 with the first action error, else the first error of the first
	 * field-error key; a null result posts nothing, so the tap has no visible effect.
	 */
	public void joinVIP() {
		new AsyncTask<Void, Void, ActionResult>() {

			@Override
			protected ActionResult doInBackground(Void... params) {
				ActionResult result = null;

				try {
					JMTApplication app = (JMTApplication) getApplication();
					result = app.getJjudService().joinVip(compId);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {

				}

				return result;
			}

			protected void onPostExecute(ActionResult result) {
				Message msg = Message.obtain();
				if (null != result) {
					if (result.isSuccess()) {
						msg.what = 2;
					} else {
						msg.what = 0;
						if (null != result.getActionErrors()&& result.getActionErrors().size() > 0) {
							msg.obj = result.getActionErrors().get(0);
						} else if (null != result.getFieldErrors()&& result.getFieldErrors().keySet().size() > 0) {
							// The key is whichever the map's iterator returns first, so which
							// field's error appears depends on the map's order.
							msg.obj = result.getFieldErrors().get(result.getFieldErrors().keySet().iterator().next()).get(0);
						}
					}

					handler.sendMessage(msg);
				}

			};
		}.execute();
	}

}
