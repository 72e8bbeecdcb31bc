/*
 * Shows the member's profile header (name, avatar, two gold counts, level ring) above two
 * fragments that share one container and are switched by a tab bar. A pinned copy of that bar
 * appears once the inner one scrolls off the top. initData fetches a page on a background task,
 * copies the user and company fields into user and companyDiscountListDemp, then posts message 1
 * so the handler fills the header on the UI thread. The same handler polls the scroll position
 * after a touch ends, and on NET_ERROR it shows a retry image.
 */
package com.galmevex;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.CompanyDiscount;
import cn.melvoto.api.jjud.bean.UserDiscount;
import cn.melvoto.api.jjud.result.CompanyDiscountResult;

import com.bumptech.glide.Glide;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.User;
import com.galmevex.fragment.VipDiscountFragment;
import com.galmevex.fragment.VipMySubFragment;
import com.galmevex.pullrefresh.PullToRefreshScrollView;
import com.galmevex.view.RoundProgressBar;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import net.grobas.view.PolygonImageView;

import org.xmlpull.v1.XmlPullParserException;

/**
 * VIP优惠页面
 */
public class VipActivity extends BaseActivity implements View.OnClickListener {
    private VipDiscountFragment vipDiscountFragment;// 会员优惠的Fragment
    private VipMySubFragment vipMySubFragment;// 我的订阅的Fragment

    private TextView userName;// 用户名
    private PolygonImageView iv_usericon;// 用户头像
    private TextView getGold;// 用户积分
    private TextView payGold;// 用户日劵
    private RoundProgressBar rpb_level;// 会员等级进度条
    private TextView tv_level;// 会员等级

    private ImageButton ib_back;// 返回按钮
    private RelativeLayout rl_vip_left;// 优惠
    private RelativeLayout rl_vip_right;// 日券定制
    private ImageView iv_left_unfocus;// “优惠”背景色
    private ImageView iv_left_focus;// “优惠”文字色
    private ImageView iv_right_unfocus;// “日券定制”背景色
    private ImageView iv_right_focus;// “日券定制”文字色
    /**
     * Shared with both fragments through their constructors. Its inner view drives the pinned tab
     * bar.
     */
    private PullToRefreshScrollView scrollview;
    private ImageView out_left_focus;// “优惠”文字色
    private ImageView out_right_focus;// “日券定制”文字色
    private ImageView out_left_unfocus;// “优惠”背景色
    private ImageView out_right_unfocus;// “日券定制”背景色

    /**
     * ll_in sits in the scroll content. Once its top passes the scroll offset, the copy ll_out is
     * shown above the content so the tabs stay reachable.
     */
    private LinearLayout ll_in;// 搜索在Scroolview内部
    private LinearLayout ll_out;// 搜索在Scroolview外部
    private LinearLayout out_et;// 输入搜索在Scroolview外部
    private RelativeLayout out_vip_left;// 优惠外
    private RelativeLayout out_vip_right;// 日券定制外

    private EditText et_search;// 搜索框
    private ImageButton ib_search;// 搜索按钮

    private FrameLayout fl_main;
    private ImageView nonet_bg;//无网络

    /**
     * Filled in onPostExecute and read by the handler's message 1. Both run on the UI thread, in
     * that order.
     */
    private User user = new User();
    /**
     * Collects company rows across loads. The handler clears it only when pageIndex is 1.
     */
    List<UserCompanyDiscount> companyDiscountList = new ArrayList<UserCompanyDiscount>();
    /**
     * Holds only the latest response. It is rebuilt in onPostExecute before message 1 is posted.
     */
    List<UserCompanyDiscount> companyDiscountListDemp = new ArrayList<UserCompanyDiscount>();

    /**
     * Sent as the first Pager argument. It starts at 1 and becomes 0 after NET_ERROR.
     */
    private int pageIndex = 1;//页码

    private int lastY = 0;// 锁定scroll停止事件的辅助记录
    /**
     * Must differ from 1, the what used for the loaded-data message, and from NET_ERROR, because
     * all of them share one handler.
     */
    private static final int TOUCH_EVENT_ID = 2;// 监听scroll的变化

    private String searchQuery = "";// 搜索的查询条件
    /**
     * Set true by the left tabs and false by the right tabs, then passed to updateInnerView or
     * updateOuterView.
     */
    private boolean flag = false;//标志是优惠还是日券订制

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, because requesting one after
        // the content is set throws.
        requestWindowFeature(1);
        // 页面的 Fragment 要本页的滚动条才能建，由本页每次新建，不交给系统恢复
        super.onCreate(null);
        setContentView(R.layout.activity_vip);

        // Both fragments are added to this container. It is hidden on NET_ERROR and shown again
        // when data arrives.
        fl_main=(FrameLayout) findViewById(R.id.fl_main);

        // Views must be looked up and the fragments added before initData, because its result
        // message writes straight into these views.
        initView();
        initData();
    }

    @Override
    public void initView() {
        userName = (TextView) findViewById(R.id.userName);
        getGold = (TextView) findViewById(R.id.getGold);
        payGold = (TextView) findViewById(R.id.payGold);
        tv_level=(TextView)findViewById(R.id.tv_level);
        iv_usericon = (PolygonImageView) findViewById(R.id.iv_usericon);
        rpb_level = (RoundProgressBar) findViewById(R.id.rpb_level);
        nonet_bg=(ImageView)findViewById(R.id.nonet_bg);

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        rl_vip_left = (RelativeLayout) findViewById(R.id.rl_vip_left);
        rl_vip_right = (RelativeLayout) findViewById(R.id.rl_vip_right);
        iv_left_focus = (ImageView) findViewById(R.id.iv_left_focus);
        iv_left_unfocus = (ImageView) findViewById(R.id.iv_left_unfocus);
        iv_right_focus = (ImageView) findViewById(R.id.iv_right_focus);
        iv_right_unfocus = (ImageView) findViewById(R.id.iv_right_unfocus);
        scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);

        ll_in = (LinearLayout) findViewById(R.id.ll_in);
        ll_out = (LinearLayout) findViewById(R.id.ll_out);
        ll_out.getViewTreeObserver().isAlive();
        out_et = (LinearLayout) findViewById(R.id.out_et);
        et_search = (EditText) findViewById(R.id.et_search);
        ib_search = (ImageButton) findViewById(R.id.ib_search);

        out_vip_left = (RelativeLayout) findViewById(R.id.out_vip_left);
        out_vip_right = (RelativeLayout) findViewById(R.id.out_vip_right);
        out_left_focus = (ImageView) findViewById(R.id.out_left_focus);
        out_left_unfocus = (ImageView) findViewById(R.id.out_left_unfocus);
        out_right_focus = (ImageView) findViewById(R.id.out_right_focus);
        out_right_unfocus = (ImageView) findViewById(R.id.out_right_unfocus);

        // Listens on the inner scrollable view, not the pull-to-refresh wrapper, so v.getScrollY()
        // is the content offset. While the finger is down, the pinned bar follows each event.
        // Returning false leaves the event to the scroll view.
        scrollview.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // 说明已经离开原来的位置  即当前LL的Y坐标-当前scroll的滚动距离
                        if(ll_in.getY() - v.getScrollY() <= 0){
                            ll_out.setVisibility(View.VISIBLE);
                        }else{
                            ll_out.setVisibility(View.GONE);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // After the finger lifts the content may still fling, so the view is
                        // handed to the handler, which starts polling TOUCH_EVENT_ID after 20 ms.
                        handler.sendMessageDelayed(handler.obtainMessage(TOUCH_EVENT_ID, v), 20);
                        break;
                    default:
                        // 说明已经离开原来的位置  即当前LL的Y坐标-当前scroll的滚动距离
                        if(ll_in.getY() - v.getScrollY() <= 0){
                            ll_out.setVisibility(View.VISIBLE);
                        }else{
                            ll_out.setVisibility(View.GONE);
                        }
                        break;
                }
                return false;
            }
        });

        // True only on the first call. The retry click on nonet_bg runs initView again and takes
        // the else branch, which keeps the existing fragments and reloads the discount list from
        // page 1.
        if (vipDiscountFragment == null) {
            // ---开启Fragment事务---
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // ---实例化Fragment---
            vipDiscountFragment = new VipDiscountFragment(scrollview);
            vipMySubFragment = new VipMySubFragment(scrollview);
            // 添加到Activity的R.id.fl_main容器中
            transaction.add(R.id.fl_main, vipDiscountFragment);
            transaction.add(R.id.fl_main, vipMySubFragment);
            transaction.show(vipDiscountFragment);
            transaction.hide(vipMySubFragment);
            transaction.commit();
        } else {
            vipDiscountFragment.setPageIndex(1);
            vipDiscountFragment.initData();
        }

        // Every click target routes into onClick, which tells them apart by view id.
        ib_back.setOnClickListener(this);
        rl_vip_left.setOnClickListener(this);
        rl_vip_right.setOnClickListener(this);
        out_vip_left.setOnClickListener(this);
        out_vip_right.setOnClickListener(this);
        ib_search.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // 获取优惠数据
        AsyncTask<Void, Void, CompanyDiscountResult> task = new AsyncTask<Void, Void, CompanyDiscountResult>() {
            // Holds the fetched page. It stays null if any caught exception occurs, and a null
            // result makes onPostExecute do nothing.
            CompanyDiscountResult result = null;
            @Override
            protected CompanyDiscountResult doInBackground(Void... params) {
                try {
                    JMTApplication s = (JMTApplication) getApplication();
                    // Runs off the UI thread and builds the request from the current pageIndex.
                    result = s.getJjudService().ComapnyDiscountIndex(
                            new Pager(pageIndex, 0));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (UndeclaredThrowableException e) {
                    Message message=new Message();
                    message.what=NET_ERROR;
                    handler.sendMessage(message);
                }
                return result;
            }

            @Override
            protected void onPostExecute(CompanyDiscountResult result) {
                // Runs on the UI thread. A missing or unsuccessful result leaves user and both
                // lists untouched.
                if (result != null && result.isSuccess()) {

                    // Cleared first so that the handler's addAll adds only this response's entries
                    // and nothing from an earlier page.
                    companyDiscountListDemp.clear();
                    UserDiscount resultUser = result.getUser();

                    user.setMobile(resultUser.getMobile());
                    user.setName(resultUser.getNickName());
                    user.setLevel(resultUser.getLevel());
                    user.setMaxExp(resultUser.getLevelExpTotal());
                    user.setUserExp(resultUser.getLevelExp());
                    user.setIconImg(resultUser.getIconImg());
                    // Gold counts are stored as doubles, so the header shows a decimal part: 12
                    // becomes "12.0".
                    user.setUserGetGold(resultUser.getGoldCountGet().doubleValue());
                    user.setUserPayGold(resultUser.getGoldCountPay().doubleValue());

                    for (CompanyDiscount resultCompany : result.getCompanyDiscountList()) {
                        UserCompanyDiscount s = new UserCompanyDiscount();
                        s.setAddress(resultCompany.getAddress());
                        // The numeric company id is kept in string form.
                        s.setId(String.valueOf(resultCompany.getId()));
                        s.setCompanyIcon(resultCompany.getLogo());
                        s.setCompanyName(resultCompany.getName());
                        s.setMessageCount(resultCompany.getMessageCount());
                        s.setNoReadCount(resultCompany.getNoReadCount());
                        s.setMyLevelName(resultCompany.getUserLevelName());
                        s.setMyDiscountTemps(resultCompany.getUserDiscountTemp().doubleValue());
                        companyDiscountListDemp.add(s);
                    }

                    // The views are filled in the handler, which reads the user fields set just
                    // above.
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        };
        task.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the header every time the screen returns to the front. On first launch onResume
        // follows onCreate, so initData runs twice in a row.
        initData();
    }

    @Override
    public void onClick(View v) {
        // One transaction is opened for every click and committed at the end, even for back and
        // search, where it stays empty.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                // Must follow finish() so the exit uses these animations instead of the default
                // ones.
                overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
                break;
            case R.id.ib_search:
                searchQuery = et_search.getText().toString();
                // The query is stored in the discount fragment. Resetting to page 1 before
                // initData makes a search replace the list rather than add a page. The pinned bar
                // stays hidden until the next scroll check.
                vipDiscountFragment.setSearchQuery(searchQuery);
                vipDiscountFragment.setPageIndex(1);
                vipDiscountFragment.initData();
                ll_out.setVisibility(View.INVISIBLE);
                break;
            //区分哪个条目被选中
            case R.id.rl_vip_left:
                // Left tab: both tab bars are updated so they stay alike, and the discount
                // fragment is shown.
                flag=true;
                updateInnerView(flag);
                transaction.show(vipDiscountFragment);
                transaction.hide(vipMySubFragment);
                vipDiscountFragment.setOnPullUpToRefresh();
                break;
            case R.id.rl_vip_right:
                flag=false;
                updateInnerView(flag);
                // Switching to the subscription view scrolls back to the top. Only the fragment
                // now shown gets setOnPullUpToRefresh.
                scrollview.scrollTo(0, 0);
                transaction.hide(vipDiscountFragment);
                transaction.show(vipMySubFragment);
                vipMySubFragment.setOnPullUpToRefresh();
                break;
            // The pinned bar acts like the inner one. updateOuterView reaches the same visibility
            // state as updateInnerView.
            case R.id.out_vip_left:
                flag=true;
                updateOuterView(flag);
                transaction.show(vipDiscountFragment);
                transaction.hide(vipMySubFragment);
                vipDiscountFragment.setOnPullUpToRefresh();
                break;
            case R.id.out_vip_right:
                flag=false;
                updateOuterView(flag);
                scrollview.scrollTo(0, 0);
                transaction.hide(vipDiscountFragment);
                transaction.show(vipMySubFragment);
                vipMySubFragment.setOnPullUpToRefresh();
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * Created on the UI thread, so every message is handled there, whether it comes from the touch
     * listener or from the task's callbacks. msg.obj is a view only for TOUCH_EVENT_ID; for other
     * messages scroller is null and unused.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View scroller = (View) msg.obj;
            switch (msg.what) {
                case TOUCH_EVENT_ID:
                    // While the offset differs from the last reading, the scroll is still moving,
                    // so the bar is updated and another check is posted 5 ms later. Example:
                    // readings 300, 340, 360, 360 repost three times, then stop after one last
                    // check.
                    if (lastY != scroller.getScrollY()) {
                        // 说明已经离开原来的位置 即当前LL的Y坐标-当前scroll的滚动距离
                        if (ll_in.getY() - scroller.getScrollY() <= 0) {
                            ll_out.setVisibility(View.VISIBLE);
                        } else {
                            ll_out.setVisibility(View.GONE);
                        }
                        handler.sendMessageDelayed(handler.obtainMessage(TOUCH_EVENT_ID, scroller), 5);
                        lastY = scroller.getScrollY();
                    } else {
                        // 说明已经离开原来的位置 即当前LL的Y坐标-当前scroll的滚动距离
                        if (ll_in.getY() - scroller.getScrollY() <= 0) {
                            ll_out.setVisibility(View.VISIBLE);
                        } else {
                            ll_out.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Data loaded: hides the no-network image and fills the header from user.
                case 1:
                    fl_main.setVisibility(View.VISIBLE);
                    nonet_bg.setVisibility(View.GONE);
                    // 判断用户名
                    if (user.getName().equals("")) {
                        userName.setText("积客");
                    } else {
                        userName.setText(user.getName());
                    }
                    // 获取用户头像
                    if (!"".equals(user.getIconImg())) {
                        Glide.with(getApplicationContext())
                                .load("https://www.service.example"+user.getIconImg())
                                .error(R.drawable.img_temp)
                                .into(iv_usericon);
                    } else {
                        Glide.with(getApplicationContext())
                                .load(R.drawable.ic_launcher)
                                .error(R.drawable.img_temp)
                                .into(iv_usericon);
                    }
                    // 获取积分，日券
                    getGold.setText(""+user.getUserGetGold());
                    payGold.setText(""+user.getUserPayGold());
                    tv_level.setText(""+user.getLevel());
                    // At level 25 the ring's maximum is set to the current exp, so it shows full.
                    // Below that, progress is exp out of getMaxExp, for example 300 of 500.
                    if(user.getLevel()==25){
                        rpb_level.setMax(user.getUserExp());
                        rpb_level.setProgress(user.getUserExp());
                    }else{
                        rpb_level.setMax(user.getMaxExp());
                        rpb_level.setProgress(user.getUserExp());
                    }
                    // 根据是否为第一页判断是否清空
                    if (pageIndex == 1) {
                        companyDiscountList.clear();
                    }
                    companyDiscountList.addAll(companyDiscountListDemp);
                    break;
                case NET_ERROR:
                    // 网络异常，显示无网络背景，点击重新加载
                    fl_main.setVisibility(View.INVISIBLE);
                    nonet_bg.setVisibility(View.VISIBLE);

                    // With pageIndex at 0, the retry request asks for page 0, and the next loaded
                    // message appends to the list instead of clearing it.
                    pageIndex = 0;
                    // Tapping the image reruns initView, which now only reloads the discount
                    // fragment, and then initData. fl_main returns once message 1 arrives.
                    nonet_bg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initView();
                            initData();

                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets both tab bars for the chosen tab. True highlights the left tab, shows the search row
     * and gives ll_out the page background. False highlights the right tab, hides the search row
     * and makes ll_out transparent. Either way ll_out becomes INVISIBLE until the next scroll
     * check.
     */
    private void updateInnerView(boolean b){
        if(b){
            iv_left_focus.setVisibility(View.VISIBLE);
            iv_left_unfocus.setVisibility(View.GONE);
            iv_right_unfocus.setVisibility(View.VISIBLE);
            iv_right_focus.setVisibility(View.GONE);

            out_left_focus.setVisibility(View.VISIBLE);
            out_left_unfocus.setVisibility(View.GONE);
            out_right_unfocus.setVisibility(View.VISIBLE);
            out_right_focus.setVisibility(View.GONE);

            ll_out.setVisibility(View.INVISIBLE);
            ll_out.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
            out_et.setVisibility(View.VISIBLE);
        }else{
            iv_right_focus.setVisibility(View.VISIBLE);
            iv_right_unfocus.setVisibility(View.GONE);
            iv_left_unfocus.setVisibility(View.VISIBLE);
            iv_left_focus.setVisibility(View.GONE);

            out_right_focus.setVisibility(View.VISIBLE);
            out_right_unfocus.setVisibility(View.GONE);
            out_left_unfocus.setVisibility(View.VISIBLE);
            out_left_focus.setVisibility(View.GONE);

            ll_out.setVisibility(View.INVISIBLE);
            ll_out.setBackgroundColor(Color.TRANSPARENT);
            out_et.setVisibility(View.GONE);
        }
    }
    /**
     * Reaches the same end state as updateInnerView for the same argument; only the order of the
     * outer and inner updates differs.
     */
    private void updateOuterView(boolean b){
        if(b){
            out_left_focus.setVisibility(View.VISIBLE);
            out_left_unfocus.setVisibility(View.GONE);
            out_right_unfocus.setVisibility(View.VISIBLE);
            out_right_focus.setVisibility(View.GONE);

            iv_left_focus.setVisibility(View.VISIBLE);
            iv_left_unfocus.setVisibility(View.GONE);
            iv_right_unfocus.setVisibility(View.VISIBLE);
            iv_right_focus.setVisibility(View.GONE);

            ll_out.setVisibility(View.INVISIBLE);
            ll_out.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
            out_et.setVisibility(View.VISIBLE);
        }else{
            out_right_focus.setVisibility(View.VISIBLE);
            out_right_unfocus.setVisibility(View.GONE);
            out_left_unfocus.setVisibility(View.VISIBLE);
            out_left_focus.setVisibility(View.GONE);

            iv_right_focus.setVisibility(View.VISIBLE);
            iv_right_unfocus.setVisibility(View.GONE);
            iv_left_unfocus.setVisibility(View.VISIBLE);
            iv_left_focus.setVisibility(View.GONE);

            ll_out.setVisibility(View.INVISIBLE);
            ll_out.setBackgroundColor(Color.TRANSPARENT);
            out_et.setVisibility(View.GONE);
        }
    }

    /**
     * Non-static inner holder for one company row, built in onPostExecute from each
     * CompanyDiscount. The rows go to companyDiscountListDemp and then to companyDiscountList.
     */
    private class UserCompanyDiscount {
        private String Id;
        private String companyIcon;// 商家标识
        private String companyBanner;// 特推商家banner
        private String companyName;// 商家名
        private String address;// 商家地址
        private int messageCount;// 推送信息
        private int noReadCount;// 未读推送
        private int selectCompany;// 默认选中
        private double myDiscountTemps;// 我的日券定制
        private String myLevelName;// 会员等级名称

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getCompanyIcon() {
            return companyIcon;
        }

        public void setCompanyIcon(String companyIcon) {
            this.companyIcon = companyIcon;
        }

        public String getCompanyBanner() {
            return companyBanner;
        }

        public void setCompanyBanner(String companyBanner) {
            this.companyBanner = companyBanner;
        }

        public String getMyLevelName() {
            return myLevelName;
        }

        public void setMyLevelName(String myLevelName) {
            this.myLevelName = myLevelName;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getMessageCount() {
            return messageCount;
        }

        public void setMessageCount(int messageCount) {
            this.messageCount = messageCount;
        }

        public int getNoReadCount() {
            return noReadCount;
        }

        public void setNoReadCount(int noReadCount) {
            this.noReadCount = noReadCount;
        }

        public int getSelectCompany() {
            return selectCompany;
        }

        public void setSelectCompany(int selectCompany) {
            this.selectCompany = selectCompany;
        }

        public double getMyDiscountTemps() {
            return myDiscountTemps;
        }

        public void setMyDiscountTemps(double myDiscountTemps) {
            this.myDiscountTemps = myDiscountTemps;
        }

    }
}
