/*
 * Shows a list of company activities, with an auto-rotating banner above it and the user's balance
 * in a header. onCreate registers a broadcast receiver, reads the current user, wires the views in
 * initView and then calls initData, which fetches the banner list and the first page of the
 * activity list in two background tasks. Results come back on the main thread and become view
 * changes, mostly through the handler's message codes; pulling up loads the next page until
 * pageIndex reaches pageCount. initViewPagerImage builds the banner image views, the indicator
 * dots and the dot spacing in width together, and the pager adapter and page listener read them.
 * Join broadcasts update the matching list items in place.
 */
package com.galmevex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.CompanyActivityBean;
import cn.melvoto.api.jjud.result.CompanyActivityListResult;

import com.bumptech.glide.Glide;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.User;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshScrollView;
import com.galmevex.ui.LoginActivity;
import com.galmevex.ui.PayWebActivity;
import com.galmevex.utils.DensityUtil;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.jjudAlertDialog;
import com.galmevex.view.BannerViewPager;
import com.galmevex.view.CountView;
import com.galmevex.view.FixedSpeedScroller;
import com.galmevex.view.NoScrollListView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class StoreActiveActivity extends BaseActivity{
    private LinearLayout storeActive_ll;
    private User user;
    private LinearLayout ll_findly;
    /**
     * Balance taken from the current user's getGoldMi, held as a BigDecimal so the split into
     * whole and fractional display parts is exact.
     */
    private BigDecimal tv_home_money_count;
    private BannerViewPager viewPager;
    /**
     * One ImageView per banner, index-aligned with bannerList; pagerAdapter hands these out by
     * position, so both lists must be rebuilt together.
     */
    private ArrayList<ImageView> imageViewArrayList = new ArrayList<ImageView>();
    private jjudAlertDialog alertDialog;
    private RelativeLayout rl_banner;
    private TextView banner_title;
    private TextView banner_text;
    private ImageView iv_trans;
    private LinearLayout ll_pointgroup;
    private View v_redpoint;
    /**
     * Pixel distance between the left edges of the first two indicator dots, measured after
     * layout; it stays 0 until then, which keeps the red dot at the left edge.
     */
    private int width;
    /**
     * Replaced wholesale by each top-list result, unlike companyActivityList, which accumulates
     * pages and backs mAdapter.
     */
    private List<CompanyActivityBean> bannerList = new ArrayList<>();
    private PullToRefreshScrollView lv_list;
    private List<CompanyActivityBean> companyActivityList = new ArrayList<>();
    private NoScrollListView noScrollListView;
    private ImageView iv_default;
    private ImageView nonet_bg;
    /**
     * Main-thread dispatcher for the background results. Codes: 1 means the list has data, 2 the
     * list is empty, 3 there are no more pages, then ADV for the banner tick and NET_ERROR. Every
     * branch hides storeActive_ll, which onCreate and pull-down make visible before a load.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    iv_default.setVisibility(View.GONE);
                    nonet_bg.setVisibility(View.GONE);
                    lv_list.setVisibility(View.VISIBLE);
                    storeActive_ll.setVisibility(View.GONE);
                    // The background tasks only append to companyActivityList from onPostExecute,
                    // so the adapter is notified here after the data is already in place.
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    lv_list.setVisibility(View.GONE);
                    iv_default.setVisibility(View.VISIBLE);
                    storeActive_ll.setVisibility(View.GONE);
                    break;
                case 3:
                    storeActive_ll.setVisibility(View.GONE);
                    // Also ends the pull-up spinner, because no request is made in this case.
                    Toast.makeText(getApplicationContext(), "暂无更多活动", Toast.LENGTH_SHORT).show();
                    lv_list.onRefreshComplete();
                    break;
                case ADV:
                    storeActive_ll.setVisibility(View.GONE);
                    // Wraps around: with 3 banners, index 2 goes back to 0; with no banners the
                    // test i < -1 fails, so the index is set to 0.
                    int i = viewPager.getCurrentItem();
                    if (i < bannerList.size() - 1) {
                        i++;
                    } else {
                        i = 0;
                    }
                    viewPager.setCurrentItem(i);
                    // Re-posts itself, so the 3-second loop started in initView keeps running
                    // until onDestroy clears the handler's messages.
                    handler.sendEmptyMessageDelayed(ADV, 3000);
                    break;
                case NET_ERROR:
                    storeActive_ll.setVisibility(View.GONE);
                    lv_list.setVisibility(View.GONE);
                    nonet_bg.setVisibility(View.VISIBLE);
                    // Tapping the no-network image retries the full load, banner plus first page.
                    nonet_bg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
                    break;
                default:
                    storeActive_ll.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Also serves as the handler's message code for the banner auto-advance.
     */
    public static final int ADV = 4;
    private boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_store_active);

        // Listens for the two join actions; the receiver is unregistered in onDestroy.
        IntentFilter takePartFilter = new IntentFilter();
        takePartFilter.addAction("TAKEPART_RECEIVER");
        takePartFilter.addAction("FULLTAKEPART_RECEIVER");
        takepartReceiver = new TakepartReceiver();
        registerReceiver(takepartReceiver, takePartFilter);

        user = SingleManager.getInstance().getCurrentUser();
        // initUser relies on the user field set on the previous line, and initView must run before
        // nonet_bg and storeActive_ll are touched below.
        initUser();
        initView();
        storeActive_ll.setVisibility(View.VISIBLE);
        nonet_bg.setVisibility(View.GONE);
        initData();

    }

    public void initUser() {
        // The balance is shown only when the current user has a non-empty mobile number.
        if (SingleManager.getInstance().getCurrentUser().getMobile() != null && !"".equals(SingleManager.getInstance().getCurrentUser().getMobile())) {
            CountView tv_money = (CountView) findViewById(R.id.tv_money);
            CountView tv_zero = (CountView) findViewById(R.id.tv_zero);
            DecimalFormat df = new DecimalFormat("#,##0");
            DecimalFormat dfs = new DecimalFormat("00");
            String str1 = null;
            String str2 = null;
            tv_home_money_count = new BigDecimal(user.getGoldMi());
            //万级以上金额转为 xx.x万的显示
            if (tv_home_money_count.divide(new BigDecimal("10000")).floatValue() > 1) {
                str1 = tv_home_money_count.divide(new BigDecimal("10000")).intValue() + "." + tv_home_money_count.remainder(new BigDecimal("10000")).divide(new BigDecimal("1000")).intValue();
                str2 = "万";
            } else {
                // Otherwise the whole part is grouped with a dot appended, and the cents are shown
                // as two digits: 1234.5 gives "1,234." and 123450 mod 100 = 50, giving "50"; 7
                // gives "7." and "00".
                str1 = df.format(tv_home_money_count.intValue()) + ".";
                str2 = dfs.format(tv_home_money_count.multiply(new BigDecimal("100")).remainder(new BigDecimal("100")).intValue());
                if (flag) {
                    flag = false;
                }
            }
            tv_money.setText(str1);
            tv_zero.setText(str2);
        }
    }

    @Override
    public void initView() {
        storeActive_ll = (LinearLayout) findViewById(R.id.storeActive_ll);
        LinearLayout ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
        ll_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.trans_backin,R.anim.trans_backout);
            }
        });
        rl_banner = (RelativeLayout) findViewById(R.id.rl_banner);
        lv_list = (PullToRefreshScrollView) findViewById(R.id.lv_list);
        // Only pulling from the end is enabled; it drives paging.
        lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                storeActive_ll.setVisibility(View.VISIBLE);
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // When the page just loaded is the last one the server reported, pulling is
                // switched off and message 3 ends the refresh; otherwise the next page is
                // requested and appended.
                if (pageIndex == pageCount){
                    lv_list.setMode(PullToRefreshBase.Mode.DISABLED);
                    handler.sendEmptyMessage(3);
                }else {
                    pageIndex++;
                    refActivityList();
                }
            }
        });
        banner_title = (TextView) findViewById(R.id.banner_title);
        banner_text = (TextView) findViewById(R.id.banner_text);
        iv_trans = (ImageView) findViewById(R.id.iv_trans);
        viewPager = (BannerViewPager) findViewById(R.id.viewPager);
        ll_pointgroup = (LinearLayout) findViewById(R.id.ll_pointgroup);
        ll_findly = (LinearLayout) findViewById(R.id.ll_findly);
        ll_findly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same logged-in test as initUser: a non-empty mobile number opens the payment
                // screen, otherwise a dialog offers the login screen.
                if (SingleManager.getInstance().getCurrentUser().getMobile() != null && !"".equals(SingleManager.getInstance().getCurrentUser().getMobile())) {
                    startActivity(new Intent(StoreActiveActivity.this, PayWebActivity.class));
                    overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                } else {
                    alertDialog = new jjudAlertDialog(StoreActiveActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(StoreActiveActivity.this, LoginActivity.class);
                            startActivity(intent);
                            alertDialog.dismiss();
                        }
                    }, true, "您还未登录,是否登录", R.drawable.dialog_question, "确定");
                    alertDialog.show();
                }
            }
        });

        v_redpoint = findViewById(R.id.v_redpoint);
        // Scales the banner height so the test_banner drawable keeps its aspect ratio at full
        // screen width: a 750×300 drawable in a 1080-pixel-wide window gives 300*1080/750 = 432.
        // Multiplying before dividing keeps integer precision.
        RelativeLayout.LayoutParams ls = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        ls.height = getResources().getDrawable(R.drawable.test_banner).getIntrinsicHeight();
        ls.width = getResources().getDrawable(R.drawable.test_banner).getIntrinsicWidth();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int windowWidth = wm.getDefaultDisplay().getWidth();
        ls.height = ls.height * windowWidth / ls.width;
        viewPager.setLayoutParams(ls);
        viewPager.setMinimumHeight(ls.height);
        iv_trans.setMinimumHeight(ls.height);
        Message msg = Message.obtain();
        msg.what = ADV;
        // Starts the auto-advance loop before any banner data exists; the ADV branch copes with an
        // empty bannerList.
        handler.sendEmptyMessageDelayed(ADV, 3000);

        // Swaps ViewPager's private scroller for a FixedSpeedScroller so that page changes, the
        // automatic ones included, animate over 300 ms. Any reflection failure is printed and the
        // default scroller stays.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(),new AccelerateInterpolator());
            field.set(viewPager, scroller);
            scroller.setmDuration(300);
        } catch (Exception e) {
            e.printStackTrace();
        }
        noScrollListView = (NoScrollListView) findViewById(R.id.noScrollListView);
        noScrollListView.setFocusable(false);
        noScrollListView.setAdapter(mAdapter);
        noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen with the id of the tapped item, reading
                // companyActivityList directly by position.
                startActivity(new Intent(StoreActiveActivity.this, StoreActiveDetailActivity.class).putExtra("id", companyActivityList.get(position).getId()));
                overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
            }
        });

        // These two views are looked up last, so nothing earlier in initView may touch them.
        iv_default = (ImageView) findViewById(R.id.iv_default);
        nonet_bg = (ImageView) findViewById(R.id.nonet_bg);
    }

    @Override
    public void initData() {
        // Banner load: the first page of up to 30 top activities. It runs alongside the
        // refActivityList call below, and neither task waits for the other.
        new AsyncTask<Void, Void, CompanyActivityListResult>() {
            @Override
            protected CompanyActivityListResult doInBackground(Void... params) {
                CompanyActivityListResult result = null;
                try {
                    JMTApplication s = (JMTApplication) getApplication();
                    Pager pg = new Pager(1, 30);
                    result = s.getJjudService().getCompanyActivityTopList(pg);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }catch (UndeclaredThrowableException e) {
                    Message message = new Message();
                    message.what = NET_ERROR;
                    handler.sendMessage(message);
                }
                return result;
            }
            @Override
            protected void onPostExecute(CompanyActivityListResult result) {
                if (result != null && result.isSuccess()) {
                    // An empty top list hides the banner area; the ADV loop keeps running against
                    // the single placeholder page.
                    if (result.getCompanyActivityList().size() == 0){
                        rl_banner.setVisibility(View.GONE);
                    }else {
                        bannerList = result.getCompanyActivityList();
                        rl_banner.setVisibility(View.VISIBLE);
                        banner_title.setText(bannerList.get(0).getName());
                        banner_text.setText(bannerList.get(0).getContent());
                        // The image views must exist before the adapter is set, because
                        // instantiateItem chooses between them and a placeholder by list size.
                        initViewPagerImage(bannerList.size());
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.addOnPageChangeListener(new viewPagerListener());
                    }
                }
            }
        }.execute();
        // The list is cleared and reset to page 1 here, on the main thread, before the list
        // request starts, so a refresh replaces the items instead of appending.
        companyActivityList.clear();
        mAdapter.notifyDataSetChanged();
        pageIndex = 1;
        refActivityList();
    }

    public void refActivityList(){
        new AsyncTask<Void, Void, CompanyActivityListResult>() {
            @Override
            protected CompanyActivityListResult doInBackground(Void... params) {
                CompanyActivityListResult result = null;
                try {
                    JMTApplication s = (JMTApplication) getApplication();
                    // Pages of 15, numbered from 1; pageIndex is read when the background task
                    // runs.
                    Pager pg = new Pager(pageIndex, 15);
                    result = s.getJjudService().getCompanyActivityList(pg);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }catch (UndeclaredThrowableException e) {
                    Message message = new Message();
                    message.what = NET_ERROR;
                    handler.sendMessage(message);
                }
                return result;
            }

            @Override
            protected void onPostExecute(CompanyActivityListResult result) {
                if (result != null && result.isSuccess()) {
                    // An empty page switches to the empty-state image via message 2, and this
                    // applies to a later page that comes back empty as well as to the first.
                    if (result.getCompanyActivityList().size() == 0){
                        handler.sendEmptyMessage(2);
                        Toast.makeText(getApplicationContext(),"暂无商家活动列表",Toast.LENGTH_SHORT).show();
                    }else {
                        // pageCount is refreshed with every page, so the pull-up check uses the
                        // latest total.
                        pageCount = result.getPageInfo().getPageCount();
                        companyActivityList.addAll(result.getCompanyActivityList());
                        handler.sendEmptyMessage(1);
                    }
                }
                // Called on every outcome, failures included, so the pull spinner is always
                // closed.
                lv_list.onRefreshComplete();
            }
        }.execute();
    }

    /**
     * List adapter backed directly by companyActivityList; the item click reads that list by
     * position instead of going through getItem.
     */
    BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return companyActivityList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Recycled rows reuse the ViewHolder stored in their tag, so every field below is set
            // on each call; otherwise a row would show a previous item's values.
            if (convertView == null){
                convertView = View.inflate(getApplicationContext(), R.layout.item_storeactive, null);
                viewHolder = new ViewHolder();
                viewHolder.img_active = (ImageView) convertView.findViewById(R.id.img_active);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_storename = (TextView) convertView.findViewById(R.id.tv_storename);
                viewHolder.tv_parknum = (TextView) convertView.findViewById(R.id.tv_parknum);
                viewHolder.tv_totalnum = (TextView) convertView.findViewById(R.id.tv_totalnum);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_takepart = (TextView) convertView.findViewById(R.id.tv_takepart);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CompanyActivityBean compAct = companyActivityList.get(position);
            // The icon path is appended to a fixed host, and its memory cache is skipped; a null
            // or empty path shows the bundled default image instead.
            if (compAct.getMainIcon() != null && !"".equals(compAct.getMainIcon())) {
                Glide.with(getApplicationContext())
                        .load("https://www.activity-host.example" + compAct.getMainIcon())
                        .placeholder(R.drawable.icon_default)
                        .error(R.drawable.img_default)
                        .skipMemoryCache(true)
                        .into(viewHolder.img_active);
            } else {
                Glide.with(getApplicationContext())
                        .load(R.drawable.icon_default)
                        .into(viewHolder.img_active);
            }
            viewHolder.tv_title.setText(compAct.getName());
            viewHolder.tv_storename.setText("主办方："+compAct.getSponsor());
            // joinCount and joinMax are strings, and a joinMax of "0" hides the total. For
            // example, joinCount "12" with joinMax "50" reads "12" followed by "/50".
            viewHolder.tv_parknum.setText(compAct.getJoinCount());
            if (!"0".equals(compAct.getJoinMax())) {
                viewHolder.tv_totalnum.setVisibility(View.VISIBLE);
                viewHolder.tv_totalnum.setText("/" + compAct.getJoinMax());
            } else {
                viewHolder.tv_totalnum.setVisibility(View.GONE);
            }
            // Dates are cut to their first 10 characters, so both must be at least that long; an
            // empty end date shows only the start date.
            if ("".equals(compAct.getEndDate())){
                viewHolder.tv_time.setText(compAct.getStartDate().substring(0,10));
            }else {
                viewHolder.tv_time.setText(compAct.getStartDate().substring(0,10) + " ~ " + compAct.getEndDate().substring(0,10));
            }

            // A non-empty status text, from the server or set by the receiver, takes precedence
            // and is shown in gray. Otherwise joined items show the joined label in gray and the
            // rest show the red sign-up prompt.
            if (!"".equals(compAct.getStatusString())) {
                viewHolder.tv_takepart.setText(compAct.getStatusString());
                viewHolder.tv_takepart.setTextColor(getResources().getColor(R.color.text_gray));
            } else {
                if ("1".equals(compAct.getHasJoin())){
                    viewHolder.tv_takepart.setText("已报名");
                    viewHolder.tv_takepart.setTextColor(getResources().getColor(R.color.text_gray));
                }else {
                    if ("报名已截止".equals(compAct.getStatusString()) || "活动已结束".equals(compAct.getStatusString())){
                        viewHolder.tv_takepart.setTextColor(getResources().getColor(R.color.text_gray));
                    }else {
                        viewHolder.tv_takepart.setText("点击报名");
                        viewHolder.tv_takepart.setTextColor(getResources().getColor(R.color.red));
                    }
                }
            }
            return convertView;
        }

        class ViewHolder{
            ImageView img_active;
            TextView tv_title;
            TextView tv_storename;
            TextView tv_parknum;
            TextView tv_totalnum;
            TextView tv_time;
            TextView tv_takepart;
        }
    };

    /**
     * Always reports at least one page, so a single placeholder image is shown until banners
     * arrive.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return bannerList.size() > 0 ? bannerList.size() : 1 ;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // No banner views have been built yet, so a default image stands in for the page.
            if (imageViewArrayList.size() == 0){
                ImageView imageView = new ImageView(getApplicationContext());
                imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_default));
                container.addView(imageView);
                return imageView;
            }else {
                // Reuses the prebuilt view for this position and binds a click that opens the
                // detail screen for bannerList's item at the same index; this relies on both lists
                // having equal length.
                imageViewArrayList.get(position).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(StoreActiveActivity.this, StoreActiveDetailActivity.class).putExtra("id", bannerList.get(position).getId()));
                        overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                    }
                });
                container.addView(imageViewArrayList.get(position));
                return imageViewArrayList.get(position);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only removes the view from the container; the cached ImageView stays in
            // imageViewArrayList and is added again when its page returns.
            container.removeView((View) object);
        }
    };

    /**
     * Rebuilds the banner views and indicator dots from bannerList; listSize must equal
     * bannerList's size.
     */
    private void initViewPagerImage(int listSize) {
        imageViewArrayList.clear();
        ll_pointgroup.removeAllViews();
        // A single banner gets no dots, and the moving red dot is hidden.
        if (listSize == 1) {
            v_redpoint.setVisibility(View.GONE);
            for (int i = 0; i < listSize; i++) {
                ImageView image = new ImageView(this);
                Glide.with(getApplicationContext()).load("https://www.activity-host.example" + bannerList.get(i).getBanner1()).skipMemoryCache(true).into(image);
                imageViewArrayList.add(image);
            }
        } else {
            v_redpoint.setVisibility(View.VISIBLE);
            for (int i = 0; i < listSize; i++) {
                ImageView image = new ImageView(this);
                Glide.with(getApplicationContext()).load("https://www.activity-host.example" + bannerList.get(i).getBanner1()).skipMemoryCache(true).into(image);
                imageViewArrayList.add(image);
            }
            for (int i = 0; i < listSize; i++) {
                View point = new View(this);
                point.setBackgroundResource(R.drawable.shape_advpoint_grey);
                // Dots are 5 dp square, while the 15 left margin is in raw pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getApplicationContext(), 5), DensityUtil.dip2px(getApplicationContext(), 5));
                if (i > 0) {
                    params.leftMargin = 15;
                }
                point.setLayoutParams(params);
                ll_pointgroup.addView(point);
            }
            // Dot positions are known only after layout, so the spacing is read once, in the first
            // global layout pass, and the listener then removes itself. At least two dots exist
            // here, because listSize is neither 0 nor 1 in this branch.
            ll_pointgroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ll_pointgroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    width = ll_pointgroup.getChildAt(1).getLeft() - ll_pointgroup.getChildAt(0).getLeft();
                }
            });
        }
    }

    TakepartReceiver takepartReceiver;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ADV messages so the banner loop stops with the activity.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(takepartReceiver);
    }

    public class TakepartReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finds the list item with the broadcast id, adds one to its joinCount and marks it
            // joined. The count is parsed as an integer, so a non-numeric count throws.
            if ("TAKEPART_RECEIVER".equals(intent.getAction())){
                long id = intent.getLongExtra("id",0L);
                for (int i = 0; i < companyActivityList.size(); i++) {
                    if (companyActivityList.get(i).getId() == id){
                        companyActivityList.get(i).setJoinCount(Integer.valueOf(companyActivityList.get(i).getJoinCount()) + 1 + "");
                        companyActivityList.get(i).setHasJoin("1");
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }else if ("FULLTAKEPART_RECEIVER".equals(intent.getAction())){
                // Same increment, but sets the status text instead, which getView then shows in
                // gray in place of the sign-up prompt.
                long id = intent.getLongExtra("id",0L);
                for (int i = 0; i < companyActivityList.size(); i++) {
                    if (companyActivityList.get(i).getId() == id){
                        companyActivityList.get(i).setJoinCount(Integer.valueOf(companyActivityList.get(i).getJoinCount()) + 1 + "");
                        companyActivityList.get(i).setStatusString("报名人数已满");
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
            // Reached when the action matched neither branch, or when no list item had the
            // broadcast id.
            onResume();
        }
    }

    class viewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The red dot follows the swipe: with dots 30 px apart, sliding halfway from page 1 to
            // page 2 gives 30*0.5 + 30*1 = 45 px.
            int moveWidth = (int) (width * positionOffset) + width * position;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_redpoint.getLayoutParams();
            layoutParams.leftMargin = moveWidth;
            v_redpoint.setLayoutParams(layoutParams);
        }

        @Override
        public void onPageSelected(int position) {
            // The listener is attached only after bannerList has items, so position indexes it
            // directly.
            banner_title.setText(bannerList.get(position).getName());
            banner_text.setText(bannerList.get(position).getContent());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
