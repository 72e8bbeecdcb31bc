/*
 * Shows one merchant's store page. The header holds a banner, logo, name, address, follower count,
 * rotating activity texts and a branch link, and below it two fragments list the merchant's reward
 * items and shop items inside one pull-to-refresh scroll view. onCreate reads the merchant id from
 * the launching intent and builds the views and both fragments. initData then loads the header in
 * a background task and fills the views on the main thread. Two tab pairs, tv_integral/tv_shop and
 * out_order_one/out_order_two, are kept in the same highlighted state, and each tab click swaps
 * the visible fragment and asks it to refresh. A touch listener plus a Handler polling loop shows
 * ll_rule only while rl_down has scrolled to or past the top, and follow changes go through a
 * dialog, a service call and a broadcast.
 */
package com.galmevex;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.Company;
import cn.melvoto.api.jjud.bean.CompanyActivity;
import cn.melvoto.api.jjud.result.CompanySearchResult;

import com.bumptech.glide.Glide;
import com.galmevex.fragment.StoreRewardFragment;
import com.galmevex.fragment.StoreShopFragment;
import com.galmevex.pullrefresh.PullToRefreshScrollView;
import com.galmevex.ui.LoginActivity;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.jjudAlertDialog;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.List;

import net.grobas.view.PolygonImageView;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 店铺所有主要实现页面
 * 		1.实现店铺内外部滑动;
 *		2.实现店铺头部信息的展示;
 *		3.根据点击的内容，访问不同的后台数据;
 *
 */
public class StoreAllActivity extends FragmentActivity implements OnClickListener{
	/**
	 *  外部滑动的控制器
	 */
	private PullToRefreshScrollView scrollview;
	/**
	 *  兑换 按钮
	 */
	private TextView out_order_one;
	/**
	 *  全部 按钮
	 */
	private TextView out_order_two;
	/**
	 *  商户logo
	 */
	private PolygonImageView company_icon;
	/**
	 *  头部背景
	 */
	private ImageView head;
	/**
	 *  商户名称
	 */
	private TextView companyName;
	/**
	 *  商户地址
	 */
	private TextView company_address;
	/**
	 *  商户活动
	 */
	private ViewFlipper company_activity;
	/**
	 *  商户的分店
	 */
	private LinearLayout branch_count;
	/**
	 *  写着 关注的人数
	 */
	private TextView follow_num;
	/**
	 *  关注 按钮
	 */
	private RelativeLayout ib_follow;
	/**
	 *  关注 按钮的 文字
	 */
	private TextView tv_follow;

	/**
	 *  内部滑动的 兑换按钮
	 */
	private TextView tv_integral;
	/**
	 *  内部滑动的 全部按钮
	 */
	private TextView tv_shop;
	private LinearLayout ll_reward;
	private LinearLayout ll_shop;
	/**
	 * Both fragments are created once in initView and receive the merchant id, the outer scroll
	 * view and the out_order button pair; onClick rebuilds one only if its field is null.
	 */
	private StoreRewardFragment storeRewardFragment;
	private StoreShopFragment storeShopFragment;
	private LinearLayout ll_back;
	private ImageButton ib_back;
	/**
	 * 该商户的 id
	 */
	private long compId;
	/**
	 * 是否是我关注的商家
	 */
	private boolean myFavCompany = false;
	
	/**
	 * Confirmation dialog for follow or unfollow, rebuilt on each favCompany call; its confirm
	 * handler dismisses it through this field.
	 */
	private jjudAlertDialog dialog;
	public boolean initFirst = true;
	/**
	 * Selected tab: true for the exchange (reward) list, false for the full shop list, which is
	 * the starting state.
	 */
	private boolean flag = false;

	/**
	 * Follower count from the header load, changed by one after each successful follow or unfollow
	 * so the label updates without reloading.
	 */
	private long favCount;

	/**
	 * Login prompt shown when the follow button is tapped while the current user has no mobile
	 * number.
	 */
	private jjudAlertDialog alertDialog;
	/**
	 * 用来 标识 handler 发送消息的 what ,用来标识不同的 handler 消息
	 */
	private static final int TOUCH_EVENT_ID = 1;
	/**
	 * 商家规则的页面
	 */
	View ll_rule,rl_down;
	
	@Override
	protected void  onCreate(Bundle savedInstanceState){
		// 页面的 Fragment 要本页的滚动条等控件才能建，由本页每次新建，不交给系统恢复
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_store_all);
		// A missing extra leaves the id at 0, which is still passed to the service, the branch
		// screen and both fragments.
		compId = getIntent().getLongExtra("id", 0);
		initView();
		initData();
	}
	private void initView() {
		scrollview = (PullToRefreshScrollView) this.findViewById(R.id.scrollview);
		//商家奖励规则所在的父布局
		rl_down = this.findViewById(R.id.rl_down);
		//商家奖励规则显示的位置
		ll_rule = this.findViewById(R.id.ll_rule);
		/**
		 * 当滑动滚动条的时候，旁边的一个此按钮会 自动出现和隐藏
		 * 这个是 绑定 滚动条 与 滑动的时候 用的代码
		 */
		ll_rule.getViewTreeObserver().isAlive();
		// The listener returns false on every event, so it only watches and the scroll view still
		// scrolls. It compares rl_down's Y position with the scroll offset: rl_down at 600 with
		// scrollY 650 gives -50 and shows ll_rule, while scrollY 400 gives 200 and hides it.
		scrollview.getRefreshableView().setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 手指按下
					if(rl_down.getY()-v.getScrollY()<=0){
						ll_rule.setVisibility(View.VISIBLE);
					
					}else{
						ll_rule.setVisibility(View.GONE);
					}	
					break;
				case MotionEvent.ACTION_MOVE:// 手指移动
				// MOVE, CANCEL and every other action share this branch, so the bar tracks the
				// position while dragging.
				default:
					if(rl_down.getY()-v.getScrollY()<=0){
						ll_rule.setVisibility(View.VISIBLE);
						
					}else{
						ll_rule.setVisibility(View.GONE);
					}
					break;
				case MotionEvent.ACTION_UP:// 手指松开
					// The view can keep moving after the finger lifts, so the final check is
					// handed to the Handler loop, which receives the touched view 20 ms later.
					handler.sendMessageDelayed(handler.obtainMessage(TOUCH_EVENT_ID, v),20);
					break;
				}
				return false;
			}
		});
		out_order_one = (TextView) this.findViewById(R.id.out_order_one);
		out_order_two = (TextView) this.findViewById(R.id.out_order_two);
		company_icon = (PolygonImageView) this.findViewById(R.id.company_icon);
		head = (ImageView) this.findViewById(R.id.head);
		/**
		 * 这个代码是 获取到 资源图片 测量出来的具体的 宽高,然后进行按比例把图片变形,填满这张图片
		 */
		RelativeLayout.LayoutParams ls = (RelativeLayout.LayoutParams) head.getLayoutParams();
		// Header height is scaled to the display width while keeping the drawable's aspect ratio.
		// A 720 by 300 drawable on a 1080-wide display gives 300 * 1080 / 720 = 450. Integer math
		// truncates the result, and the drawable must report a positive intrinsic width.
		ls.height = getResources().getDrawable(R.drawable.test_banner).getIntrinsicHeight();
		ls.width = getResources().getDrawable(R.drawable.test_banner).getIntrinsicWidth();
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int windowWidth = wm.getDefaultDisplay().getWidth();
		ls.height = ls.height * windowWidth / ls.width;
		head.setLayoutParams(ls);
		head.setMinimumHeight(ls.height);
		companyName = (TextView) this.findViewById(R.id.companyName);
		company_address = (TextView) this.findViewById(R.id.company_address);
		company_activity = (ViewFlipper) this.findViewById(R.id.company_activity);
		branch_count = (LinearLayout) this.findViewById(R.id.branch_count);
		branch_count.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The branch list is opened with the same merchant id under the extra key compId.
				startActivity(new Intent(StoreAllActivity.this, StoreBranchesActivity.class).putExtra("compId", compId));
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			}
		});
		//对滚动文字（活动）进行属性的设置
		company_activity.setInAnimation(this, R.anim.pushup_in);
		company_activity.setOutAnimation(this, R.anim.pushup_out);
		// Flipping starts before the flipper has any child; getData adds the activity texts when
		// the header load returns.
		company_activity.startFlipping();
		follow_num = (TextView) this.findViewById(R.id.follow_num);
		ib_follow = (RelativeLayout) this.findViewById(R.id.ib_follow);
		tv_follow = (TextView) this.findViewById(R.id.tv_follow);
		ib_follow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-null, non-empty mobile number on the current user counts as logged in;
				// otherwise a dialog offers to open the login screen.
				if(SingleManager.getInstance().getCurrentUser().getMobile() != null && !"".equals(SingleManager.getInstance().getCurrentUser().getMobile())){
					favCompany();
				}else{
					alertDialog = new jjudAlertDialog(StoreAllActivity.this, new OnClickListener() {	
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(StoreAllActivity.this,LoginActivity.class);
							startActivity(intent);
							alertDialog.dismiss();
						}
					}, true, "您还未登录,是否登录", R.drawable.dialog_question,  "确定");
					alertDialog.show();
				}
			}
		});
		ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
		ib_back = (ImageButton) this.findViewById(R.id.ib_back);
		tv_integral = (TextView) this.findViewById(R.id.tv_integral);
		tv_shop = (TextView) this.findViewById(R.id.tv_shop);
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Both fragments go into the same container and the reward list is hidden, so the shop
		// list shows first, matching flag == false passed to updateInnerView.
		storeRewardFragment = new StoreRewardFragment(compId,scrollview,out_order_one, out_order_two);
		storeShopFragment = new StoreShopFragment(compId,scrollview,out_order_one, out_order_two);
		transaction.add(R.id.fl_store, storeRewardFragment);
		transaction.add(R.id.fl_store, storeShopFragment);
		transaction.show(storeShopFragment);
		transaction.hide(storeRewardFragment);
		transaction.commit();
		updateInnerView(flag);
		ll_back.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		tv_integral.setOnClickListener(this);
		tv_shop.setOnClickListener(this);
		out_order_one.setOnClickListener(this);
		out_order_two.setOnClickListener(this);
	}
	
	
	
	@Override
	public void onClick(View v) {
		// Every click starts a transaction that first shows the shop list and hides the reward
		// list. The show/hide calls in the cases below win because operations apply in order. The
		// back buttons simply commit this default before finishing.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.show(storeShopFragment);
		transaction.hide(storeRewardFragment);
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			break;
		case R.id.ll_back:
			finish();
			overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			break;
		case R.id.tv_integral:
			flag = true;
			updateInnerView(flag);
			// Either fragment is rebuilt here only if its field is null.
			if (storeRewardFragment == null) {
				storeRewardFragment = new StoreRewardFragment(compId,scrollview, out_order_one, out_order_two);
			}
			if (storeShopFragment == null) {
				storeShopFragment = new StoreShopFragment(compId,scrollview, out_order_one, out_order_two);
			}
			transaction.show(storeRewardFragment);
			transaction.hide(storeShopFragment);
			// setOnRefreshList is called on the newly shown fragment on every switch, even when it
			// was already visible.
			storeRewardFragment.setOnRefreshList();
			break;
		case R.id.tv_shop:
			flag = false;
			updateInnerView(flag);
			// Switching to the shop list resets the outer scroll to the top; the exchange tab
			// keeps the current offset.
			scrollview.scrollTo(0, 0);
			if (storeShopFragment == null) {
				storeShopFragment = new StoreShopFragment(compId,scrollview, out_order_one, out_order_two);
			}
			if (storeRewardFragment == null) {
				storeRewardFragment = new StoreRewardFragment(compId,scrollview, out_order_one, out_order_two);
			}
			transaction.show(storeShopFragment);
			transaction.hide(storeRewardFragment);
			storeShopFragment.setOnRefreshList();
			break;
		// The out_order buttons use updateOuterView, which also hides the rule bar. The inner tabs
		// use updateInnerView, which leaves the bar as it is.
		case R.id.out_order_one:
			flag = true;
			updateOuterView(flag);
			transaction.show(storeRewardFragment);
			transaction.hide(storeShopFragment);
			storeRewardFragment.setOnRefreshList();
			break;
		case R.id.out_order_two:
			flag = false;
			updateOuterView(flag);
			scrollview.scrollTo(0, 0);
			transaction.show(storeShopFragment);
			transaction.hide(storeRewardFragment);
			storeShopFragment.setOnRefreshList();
			break;
		default:
			break;
		}
		transaction.commit();
	}
	
	private void initData(){
		new AsyncTask<Void, Void, CompanySearchResult>() {

			@Override
			protected CompanySearchResult doInBackground(Void... params) {
				CompanySearchResult result = null;
				// Any IOException, XmlPullParserException or UndeclaredThrowableException is
				// swallowed and yields null. onPostExecute treats that like a failed response and
				// leaves the header at its layout defaults.
				try {
					JMTApplication s = (JMTApplication) StoreAllActivity.this.getApplication();
					result = s.getJjudService().getCompanySearchHead(compId);
				} catch (IOException | XmlPullParserException | UndeclaredThrowableException e) {
				}
				return result;
			}

			@Override
			protected void onPostExecute(CompanySearchResult result) { 
				if(result != null && result.isSuccess()){
					Company c = result.getCompany();
					// A missing banner, or one with an empty image path, shows the built-in
					// no-activity image. Otherwise the path is appended to the service host and
					// loaded by Glide with memory caching skipped.
					if (result.getBanner() == null || "".equals(result.getBanner().getImg())) {
						head.setImageDrawable(getResources().getDrawable(R.drawable.store_noactive));
					} else{
						Glide.with(getApplicationContext()).load("https://www.shop-service.example"+result.getBanner().getImg())
						.error(R.drawable.img_temp).skipMemoryCache(true).into(head);
					}
					
					// Only an empty logo path uses the default image directly; other values go to
					// Glide with the default as placeholder and a fallback on error.
					if("".equals(c.getLogo())){
						company_icon.setImageDrawable(getResources().getDrawable(R.drawable.img_default));
					}else{
						Glide.with(getApplicationContext()).load("https://www.shop-service.example"+c.getLogo()).dontAnimate().placeholder(R.drawable.img_default)
						.error(R.drawable.img_temp).skipMemoryCache(true).into(company_icon);
					}
					companyName.setText(c.getName());
					company_address.setText(c.getAddress());
					favCount = c.getFavCount();
					follow_num.setText(String.valueOf(c.getFavCount()) +" 人已关注");
					// The server's follow state sets both myFavCompany and the button look, so
					// favCompany later opens the matching dialog.
					if(c.isMyFav()){
						myFavCompany = true;
						ib_follow.setBackgroundResource(R.drawable.store_follow_bg);
						tv_follow.setText("已关注");
						tv_follow.setTextColor(getResources().getColor(R.color.purewhite));
					}else{
						myFavCompany = false;
						ib_follow.setBackgroundResource(R.drawable.store_unfollow_bg);
						tv_follow.setText("关注");
						tv_follow.setTextColor(getResources().getColor(R.color.text_gray));
					}
					getData(result.getActivities());
					// The branch entry shows only for a positive branch count.
					if(result.getCompany().getBranchCount() > 0){
						branch_count.setVisibility(View.VISIBLE);
					}else{
						branch_count.setVisibility(View.GONE);
					}
					
				}
			}
		}.execute();
	}
	
	private void getData(List<CompanyActivity> activities) {
		// One single-line, end-ellipsized white TextView is added to the flipper per activity, and
		// the flipper cycles them with the push-up animations. An empty list hides the flipper,
		// and the list must not be null.
		if(activities.size()>0){
			for (int i = 0; i < activities.size(); i++) {
				TextView tv = new TextView(this);
				tv.setText(activities.get(i).getContent());
				tv.setTextColor(getResources().getColor(R.color.white));
				tv.setSingleLine();
				tv.setEllipsize(TextUtils.TruncateAt.END);
				company_activity.addView(tv);
			}
		}else{
			company_activity.setVisibility(View.GONE);
		}
	}
	/**
	 * 关注 按钮的事件处理
	 */
	public void favCompany(){
		// The current follow state picks which confirmation dialog is built. Both confirm paths
		// call the same service method favCompany(compId); only the success handling differs.
		if(myFavCompany){	//取消关注
			dialog = new jjudAlertDialog(StoreAllActivity.this, new OnClickListener() {
				@Override
				public void onClick(View v) {
					new AsyncTask<Void, Void, ActionResult>() {
						
						@Override
						protected ActionResult doInBackground(Void... params) {
							ActionResult result = null;
							try {
								JMTApplication s = (JMTApplication) StoreAllActivity.this.getApplication();
								result = s.getJjudService().favCompany(compId);
							} catch (IOException | XmlPullParserException | UndeclaredThrowableException e) {
							}
							return result;
						}
						
						@Override
						protected void onPostExecute(ActionResult result) {
							if(result != null && result.isSuccess()){
								// On success the state flips to not followed and the count drops
								// by one, for example 12 becomes 11.
								myFavCompany=false;
								tv_follow.setText("关注");
								tv_follow.setTextColor(getResources().getColor(R.color.text_gray));
								ib_follow.setBackgroundResource(R.drawable.store_unfollow_bg);
								favCount = favCount -1;
								follow_num.setText(favCount +" 人已关注");
								//通知收藏界面做相关操作
								Intent intent = new Intent();
								// This broadcast carries the store id, the new follow state and
								// the new count.
								intent.setAction("FOLLOWSTORE_RECEIVER");
								intent.putExtra("storeId",compId);
								intent.putExtra("isMyfave",myFavCompany);
								intent.putExtra("favCount",favCount);
								StoreAllActivity.this.sendBroadcast(intent); 
							}
						}
					}.execute();
					// The dialog closes right after the task starts, not after it finishes. A null
					// or unsuccessful result leaves the button, count and state unchanged and
					// shows no message.
					dialog.dismiss();
				}
			}, true, "是否取消关注此商家？", R.drawable.dialog_question, "确认");
			
		}else{	//添加 关注
			dialog = new jjudAlertDialog(StoreAllActivity.this, new OnClickListener() {
				@Override
				public void onClick(View v) {
					new AsyncTask<Void, Void, ActionResult>() {
						
						@Override
						protected ActionResult doInBackground(Void... params) {
							ActionResult result = null;
							try {
								JMTApplication s = (JMTApplication) StoreAllActivity.this.getApplication();
								result = s.getJjudService().favCompany(compId);
							} catch (IOException | XmlPullParserException | UndeclaredThrowableException e) {
							}
							return result;
						}
						
						@Override
						protected void onPostExecute(ActionResult result) {
							if(result != null && result.isSuccess()){
								// On success the state flips to followed and the count rises by
								// one, for example 11 becomes 12.
								myFavCompany=true;
								tv_follow.setText("已关注");
								tv_follow.setTextColor(getResources().getColor(R.color.purewhite));
								ib_follow.setBackgroundResource(R.drawable.store_follow_bg);
								favCount = favCount +1;
								follow_num.setText(favCount +" 人已关注");
								//通知收藏界面做相关操作
								Intent intent = new Intent();
								intent.setAction("FOLLOWSTORE_RECEIVER");
								// This broadcast carries only the new count, without storeId or
								// isMyfave.
								intent.putExtra("favCount",favCount);
								StoreAllActivity.this.sendBroadcast(intent); 
							}
						}
					}.execute();
					dialog.dismiss();
				}
			}, true, "是否关注此商家？", R.drawable.dialog_question, "确认");
		}
		dialog.show();
	}
	   
	
	/**
	 * 通过点击的内部兑换/全部的按钮状态跟新界面数据
	 * @param Ivalue  根据标识符号变量的真假来判断什么状态。在控制两个 一样的按钮的界面数据变化
	 */
	private void updateInnerView(boolean Ivalue){
		// true highlights the exchange buttons tv_integral and out_order_one in red with the slide
		// background and greys the other pair; false does the reverse. Both rows therefore always
		// show the same selection.
		if(Ivalue){
			tv_integral.setTextColor(getResources().getColor(R.color.red));
			tv_integral.setBackgroundResource(R.drawable.slide_exchange);
			tv_shop.setTextColor(getResources().getColor(R.color.text_gray));
			tv_shop.setBackgroundResource(R.color.transparent);
			out_order_one.setTextColor(getResources().getColor(R.color.red));
			out_order_one.setBackgroundResource(R.drawable.slide_exchange);
			out_order_two.setTextColor(getResources().getColor(R.color.text_gray));
			out_order_two.setBackgroundResource(R.color.transparent);
		}else{
			tv_shop.setTextColor(getResources().getColor(R.color.red));
			tv_shop.setBackgroundResource(R.drawable.slide_exchange);
			tv_integral.setTextColor(getResources().getColor(R.color.text_gray));
			tv_integral.setBackgroundResource(R.color.transparent);
			out_order_two.setTextColor(getResources().getColor(R.color.red));
			out_order_two.setBackgroundResource(R.drawable.slide_exchange);
			out_order_one.setTextColor(getResources().getColor(R.color.text_gray));
			out_order_one.setBackgroundResource(R.color.transparent);
		}
	}
	
	private void updateOuterView(boolean fvalue){
		// This applies the same highlighting as updateInnerView and also hides ll_rule in both
		// branches.
		if(fvalue){
			out_order_one.setTextColor(getResources().getColor(R.color.red));
			out_order_one.setBackgroundResource(R.drawable.slide_exchange);
			out_order_two.setTextColor(getResources().getColor(R.color.text_gray));
			out_order_two.setBackgroundResource(R.color.transparent);
			ll_rule.setVisibility(View.GONE);
			
			tv_integral.setTextColor(getResources().getColor(R.color.red));
			tv_integral.setBackgroundResource(R.drawable.slide_exchange);
			tv_shop.setTextColor(getResources().getColor(R.color.text_gray));
			tv_shop.setBackgroundResource(R.color.transparent);
		}else{
			out_order_two.setTextColor(getResources().getColor(R.color.red));
			out_order_two.setBackgroundResource(R.drawable.slide_exchange);
			out_order_one.setTextColor(getResources().getColor(R.color.text_gray));
			out_order_one.setBackgroundResource(R.color.transparent);
			ll_rule.setVisibility(View.GONE);
			
			tv_shop.setTextColor(getResources().getColor(R.color.red));
			tv_shop.setBackgroundResource(R.drawable.slide_exchange);
			tv_integral.setTextColor(getResources().getColor(R.color.text_gray));
			tv_integral.setBackgroundResource(R.color.transparent);
		}
	}
	
	// 手指松开后持续检查滚动位置，直到滚动停止，以更新规则栏的显示
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Polls the touched scroll view every 5 ms while its offset keeps changing. For
			// example, offsets 300 then 340 cause reposts; 340 again matches lastY, so the bar is
			// set one last time and the loop stops.
			super.handleMessage(msg);
			View scroller = ((View) msg.obj);
			if(msg.what == TOUCH_EVENT_ID){
				// lastY starts at 0 and is not reset per gesture, so a view lifted at the last
				// recorded offset ends after a single check.
				if(lastY != scroller.getScrollY()){
					if(rl_down.getY() - scroller.getScrollY() <= 0){
						ll_rule.setVisibility(View.VISIBLE);
						handler.sendMessageDelayed(handler.obtainMessage(TOUCH_EVENT_ID,scroller), 5);
						lastY = scroller.getScrollY();
					}else{
						ll_rule.setVisibility(View.GONE);
						handler.sendMessageDelayed(handler.obtainMessage(TOUCH_EVENT_ID,scroller), 5);
						lastY = scroller.getScrollY();
					}
					
				}else{
					if(rl_down.getY() - scroller.getScrollY() <= 0){
						ll_rule.setVisibility(View.VISIBLE);						
					}else{
						ll_rule.setVisibility(View.GONE);
					}
				}
			}
		}
	};
	/**
	 * Scroll offset seen on the previous Handler pass, compared with the current one to tell when
	 * scrolling has stopped.
	 */
	private int lastY = 0;
}
