/*
 * Shows one store's details, fetched by the company id passed in the launching intent under "id".
 * onCreate binds views in initView, then initData runs companyInfo off the UI thread. On success,
 * onPostExecute copies the result into the shared storeDetail and logo fields and posts SHOWVIEW
 * to handler, which fills the views from storeDetail. Clicks on the bound views open the record
 * list, branch list, map, share action or a bottom popup for calling the store; most of them read
 * storeDetail, so they expect the fetch to have finished. Share results come back through the
 * PlatformActionListener callbacks, are re-posted through UIHandler and shown as toasts by
 * handleMessage.
 */
package com.galmevex.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.jjud.result.CompanyDetailResult;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.StoreBranchesActivity;
import com.galmevex.adapter.StoreDetailAdapterJiFen;
import com.galmevex.adapter.StoreDtailXiaoFeiAdapter;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.StoreDetail;
import com.galmevex.view.NonScrollGridView;
import com.mob.tools.utils.UIHandler;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

/***
 * 店铺详情
 */
public class StoreDetailActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener,Handler.Callback{

	private TextView tv_share_telephone;
	PopupWindow showTelephone;
	private RelativeLayout people,layout_telephone,layout_cancel;
	private TextView branch;
	private TextView companyName,addres;
	private RelativeLayout share;
	private String compId;
	private LinearLayout back;
	private LinearLayout layout_all;
	private TextView pdetail;
	private ImageView imageji, imagexiao, imagehong,head;
	private LinearLayout imv_telephone;
	private View ll_jifen,ll_xiaofei;
	private LinearLayout viewGroup;
	private String logo, nummber;
	private NonScrollGridView gridview_ji,gridview_xiao;
	/**
	 * Created empty so that the click handlers and handler all read fields of one object; the
	 * transfor* calls in onPostExecute fill it in place.
	 */
	private StoreDetail storeDetail = new StoreDetail();
	private LinearLayout ll_active;
	private ImageView iv_default;
	
	
	/**
	 * The what code that tells handler to render storeDetail; it must differ from NET_ERROR, since
	 * duplicate constant labels in handler's switch would not compile.
	 */
	protected static final int SHOWVIEW = 0;
	/**
	 * Built during activity construction on the main thread, so it is bound to the main looper;
	 * both the error posted from doInBackground and the success message from onPostExecute update
	 * views on the UI thread.
	 */
	Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOWVIEW:
					// The active area is swapped for the default image only when both card
					// templates and gold offers are empty; for example, 0 templates and 2 golds
					// keeps it visible, hides ll_jifen below and fills only the consumption grid.
					if((storeDetail.cardTemps.size() == 0) && (storeDetail.companyGolds.size() == 0)){
						ll_active.setVisibility(View.INVISIBLE);
						iv_default.setVisibility(View.VISIBLE);
					}else {
						ll_active.setVisibility(View.VISIBLE);
						iv_default.setVisibility(View.GONE);
					}
					
					
					if(storeDetail.cardTemps.size() > 0){
						StoreDetailAdapterJiFen detailAdapterJiFen = new StoreDetailAdapterJiFen(StoreDetailActivity.this, storeDetail);
						gridview_ji.setAdapter(detailAdapterJiFen);
					}else{
						ll_jifen.setVisibility(View.GONE);
					}
					if(storeDetail.companyGolds.size() > 0){
						StoreDtailXiaoFeiAdapter storeDtailXiaoFeiAdapter = new StoreDtailXiaoFeiAdapter(StoreDetailActivity.this, storeDetail);
						gridview_xiao.setAdapter(storeDtailXiaoFeiAdapter);
					}else{
						ll_xiaofei.setVisibility(View.GONE);
					}
					
					

					// A branchCount of 3 gives the link text "查看3家商家分店"; zero or less hides the
					// link with INVISIBLE, so it still keeps its space in the layout.
					if(storeDetail.company.branchCount > 0){
						branch.setVisibility(View.VISIBLE);
						branch.setText("查看"+storeDetail.company.branchCount+"家商家分店");
					}else{
						branch.setVisibility(View.INVISIBLE);
					}
					
					
					// indexBanner is a path appended to the site host; if the load fails, Glide
					// shows img_temp instead.
					Glide.with(getApplicationContext()).load("https://shop.example"+storeDetail.company.indexBanner)
							.error(R.drawable.img_temp).into(head);
					addres.setText(storeDetail.company.address);
					
					companyName.setText(storeDetail.company.companyName);
					// Only the first activity's content is shown; with no activities, a
					// placeholder text appears and viewGroup is hidden.
					if (storeDetail.activities.size() == 0) {
						pdetail.setText("暂无活动");
						viewGroup.setVisibility(View.INVISIBLE);
					} else {
						viewGroup.setVisibility(View.VISIBLE);
						pdetail.setText(storeDetail.activities.get(0).content);
					}
					// Kept in nummber so the popup's call button can dial it later; an empty
					// string hides the phone button, while null leaves it visible because
					// "".equals(null) is false.
					nummber = storeDetail.company.telePhone;
					if ("".equals(nummber)) {
						imv_telephone.setVisibility(View.GONE);
					}
					// Each badge icon shows only when its flag string is exactly "1"; any other
					// value hides it.
					if ("1".equals(storeDetail.cardTemp)) {
						imageji.setVisibility(View.VISIBLE);
					} else {
						imageji.setVisibility(View.GONE);
					}
					if (storeDetail.pay_for_gold.equals("1")) {
						imagexiao.setVisibility(View.VISIBLE);
					} else {
						imagexiao.setVisibility(View.GONE);
					}
					if (storeDetail.packet.equals("1")) {
						imagehong.setVisibility(View.VISIBLE);
					} else {
						imagehong.setVisibility(View.GONE);
					}
					
					break;
				// Posted from doInBackground when the service call throws
				// UndeclaredThrowableException; only a toast is shown, and the views keep their
				// layout defaults.
				case NET_ERROR:
					Toast.makeText(StoreDetailActivity.this, R.string.task_error, Toast.LENGTH_SHORT).show();
					
					break;
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 关闭标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_store_detail);
		Intent intent = getIntent();
		// initData, the share link and the branch action all use this id, and Long.valueOf needs
		// it to be a decimal long.
		compId = intent.getStringExtra("id");
	
		initView();
		initData();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_goback: //返回
				// Finishes first, then sets the back-animation pair so the exit uses it instead of
				// the default transition.
				finish();
				overridePendingTransition(R.anim.trans_backin,R.anim.trans_backout);
				break;
			case R.id.share: //跳到店铺分享
				// The share page address is the H5 company-detail route with compId appended; the
				// image is the site host plus the logo path saved in onPostExecute.
				showShare("https://shop.example/r/apps/h5/index.html#/lookForCompanyDetail/"+compId, storeDetail.company.companyName, "https://shop.example"+logo, false);
				break;
			case R.id.people: //跳到店铺记录
				startActivity(new Intent(StoreDetailActivity.this,StoreReCordActivity.class).putExtra("id", compId));
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				break;
			case R.id.branch: //查看分店
				// StoreBranchesActivity receives the id as a Long under "compId", while
				// StoreReCordActivity gets the raw string under "id".
				startActivity(new Intent(StoreDetailActivity.this,StoreBranchesActivity.class).putExtra("compId", Long.valueOf(compId)).putExtra("companyName", storeDetail.company.companyName));
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				break;
			case R.id.imv_telephone: //显示电话号码
				
				showTelephone();
				
				break;
			
		}

	}
	
	public void initView() {
		people = (RelativeLayout) findViewById(R.id.people);
		people.setOnClickListener(this);
		back = (LinearLayout) findViewById(R.id.ll_goback);
		back.setOnClickListener(this);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		imv_telephone = (LinearLayout) findViewById(R.id.imv_telephone);
		imv_telephone.setOnClickListener(this);
		share = (RelativeLayout) findViewById(R.id.share);
		share.setOnClickListener(this);
		pdetail = (TextView) findViewById(R.id.pdetail);
		companyName = (TextView) findViewById(R.id.companyName);
		addres = (TextView) findViewById(R.id.addres);
		imageji = (ImageView) findViewById(R.id.imageji);
		imagexiao = (ImageView) findViewById(R.id.imagexiao);
		imagehong = (ImageView) findViewById(R.id.imagehong);
		head = (ImageView) findViewById(R.id.head);
		ll_jifen = findViewById(R.id.ll_jifen);
		ll_xiaofei = findViewById(R.id.ll_xiaofei);
		branch = (TextView) findViewById(R.id.branch);
		branch.setOnClickListener(this);
		ll_active = (LinearLayout) findViewById(R.id.ll_active);
		iv_default = (ImageView) findViewById(R.id.iv_default);
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		gridview_ji = (NonScrollGridView) findViewById(R.id.gridview_ji);
		gridview_xiao = (NonScrollGridView) findViewById(R.id.gridview_xiao);
		// Tapping the address opens MapActivity with the address text under "address".
		addres.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreDetailActivity.this, MapActivity.class);
				intent.putExtra("address", storeDetail.company.address);
				startActivity(intent);
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			}
		});
	
	}
	public void initData() {
		// The service call runs in doInBackground; onPostExecute then runs on the UI thread,
		// copies the result into storeDetail and posts SHOWVIEW.
		new AsyncTask<Void, Void, CompanyDetailResult>() {
        	@Override
        	protected CompanyDetailResult doInBackground(Void... params) {
        		CompanyDetailResult companyResult = null;
				// IOException and XmlPullParserException are only printed, so the task returns
				// null and no message is posted; UndeclaredThrowableException also posts
				// NET_ERROR.
				try {
					JMTApplication jmtApp = (JMTApplication) getApplication();
					companyResult = jmtApp.getJjudService().companyInfo(Long.valueOf(compId));

				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e){
					Message message = new Message();
					message.what = NET_ERROR;
					handler.sendMessage(message);
				}
				return companyResult;
        	}

        	@Override
        	protected void onPostExecute(CompanyDetailResult result) {
        		// A null or unsuccessful result is dropped with no message; storeDetail is filled
        		// before SHOWVIEW is sent, so handler renders it only after it has been filled.
        		if(result != null && result.isSuccess()){
        			storeDetail.transforCompany(result.getCompany());
        			storeDetail.transforGold(result.getCompanyGolds());
        			storeDetail.transforCardTemps(result.getIntergralTemps());
        			storeDetail.transforActivities(result.getActivities());
        			logo = result.getCompany().getLogo();
        			Message message = new Message();
					message.what = SHOWVIEW;
					handler.sendMessage(message);
        		}
        	}
        }.execute();
	}
	 /**
	  * Inflates pop_show_telephone anew on each call and anchors a new PopupWindow at the bottom
	  * of layout_all; its buttons either dial nummber or dismiss the popup.
	  */
	 private void showTelephone() {
		 final View view = LayoutInflater.from(this).inflate(R.layout.pop_show_telephone, null);
		 tv_share_telephone = (TextView) view.findViewById(R.id.tv_share_telephone);
		 tv_share_telephone.setText(storeDetail.company.telePhone);
		 layout_telephone = (RelativeLayout) view.findViewById(R.id.layout_telephone);
		 layout_telephone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					Intent intent=new Intent();
					// ACTION_CALL places the call directly rather than opening the dialer, and it
					// requires the CALL_PHONE permission.
					intent.setAction("android.intent.action.CALL");
					intent.setData(Uri.parse("tel:"+nummber));
					startActivity(intent);
				
			}
		});
		 layout_cancel = (RelativeLayout) view.findViewById(R.id.layout_cancel); 
		 layout_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTelephone.dismiss();
			}
		});
		  // The 600 height and the screen width given here are replaced below by WRAP_CONTENT and
		  // MATCH_PARENT, so only those later values take effect.
		  showTelephone = new PopupWindow(view, mScreenWidth, 600);
		
		  View.OnTouchListener onTouchListener = new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean flag = false;
					// A touch outside the popup dismisses it and is consumed by returning true;
					// every other touch returns false and reaches the popup's own views.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						showTelephone.dismiss();
						flag = true;
					}
					
					return flag;
				}
			};
		
			showTelephone.setTouchInterceptor(onTouchListener);
			showTelephone.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			showTelephone.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			showTelephone.setTouchable(true);
			showTelephone.setFocusable(true);
			showTelephone.setOutsideTouchable(true);
			showTelephone.setBackgroundDrawable(new BitmapDrawable());
			showTelephone.setAnimationStyle(R.style.Animations_GrowFromBottom);		
			showTelephone.showAtLocation(layout_all, Gravity.BOTTOM, 0, 0);
		}
	/**
	 * Each share callback packs an outcome code in arg1 (1 complete, 2 error, 3 cancel), the
	 * action in arg2 and the platform in obj, then hands the message to UIHandler with this
	 * activity as the callback.
	 */
	@Override
	public void onCancel(Platform palt, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = palt;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> arg2) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onError(Platform palt, int action, Throwable arg2) {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = palt;
		UIHandler.sendMessage(msg, this);
	}
	/**
	 * Turns a share callback message into a toast; for example, arg1 2 with arg2 9 gives
	 * "<platform name> caught error at ACTION_SHARE", and an arg1 outside 1 to 3 leaves only the
	 * action label.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		Toast.makeText(this, "aaaaaaaaa", Toast.LENGTH_SHORT).show();
		Platform plat = (Platform) msg.obj;
		String text = actionToString(msg.arg2);
		switch (msg.arg1) {
			case 1: {
				text = plat.getName() + " completed at " + text;
			}
			break;
			case 2: {
				text = plat.getName() + " caught error at " + text;
			}
			break;
			case 3: {
				text = plat.getName() + " canceled at " + text;
			}
			break;
		}

		Toast.makeText(this, text, Toast.LENGTH_LONG).show();

		return true;
	}
	
	
	/**
	 * Maps a share action code to a label; codes with no case, such as 3 or 4, return "UNKNOWN".
	 */
	public static String actionToString(int action) {
		String string;
		switch (action) {
			case 1: {
				string = "ACTION_AUTHORIZING";
				return string;
			}
			case 2: {
				string = "ACTION_GETTING_FRIEND_LIST";
				return string;
			}
			case 6: {
				string = "ACTION_FOLLOWING_USER";
				return string;
			}
			case 5: {
				string = "ACTION_SENDING_DIRECT_MESSAGE";
				return string;
			}
			case 7: {
				string = "ACTION_TIMELINE";
				return string;
			}
			case 8: {
				string = "ACTION_USER_INFOR";
				return string;
			}
			case 9: {
				string = "ACTION_SHARE";
				return string;
			}
		}
		string = "UNKNOWN";
		return string;
}
	
}
