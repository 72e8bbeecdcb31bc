/*
 * Drives an Android home screen: a fragment that builds its layout once, then pulls the user's
 * balance, an auto-advancing banner carousel, up to six activity tiles and a paged goods grid from
 * the app's service on background tasks. Each AsyncTask hands its result back on the main thread
 * and posts a numbered message to one Handler, which updates the views. Fields such as bannerList,
 * exchangeGoodsList, pageIndex and firstLoad are shared between those tasks, the handler and the
 * click code. onResume refreshes balance, banners and tiles, initData starts location and the
 * first goods page, and a broadcast receiver triggers the loading again. Taps on tiles, banners,
 * grid items and shortcuts open other activities, some only when a mobile number is on record.
 */
package com.galmevex.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.ActiveImg;
import cn.melvoto.api.jjud.bean.Banner;
import cn.melvoto.api.jjud.bean.Goods;
import cn.melvoto.api.jjud.result.ActiveImgsResult;
import cn.melvoto.api.jjud.result.BannerResult;
import cn.melvoto.api.jjud.result.HomeGoodsResult;
import cn.melvoto.api.jjud.result.UserInfoResult;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bumptech.glide.Glide;
import com.galmevex.BannerWebViewActivity;
import com.galmevex.CashBookActivity;
import com.galmevex.ExchangeNineActivity;
import com.galmevex.FindLyActivity;
import com.galmevex.HomePayActivity;
import com.galmevex.JMTApplication;
import com.galmevex.PlateActivity;
import com.galmevex.R;
import com.galmevex.SmallEatActivity;
import com.galmevex.StoreActiveActivity;
import com.galmevex.StoreAllActivity;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.IndexGoodsBean;
import com.galmevex.bean.User;
import com.galmevex.location.utils.LocationService;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshScrollView;
import com.galmevex.ui.DuiHuanShopActivity;
import com.galmevex.ui.ExchangeGoodsDetailActivity;
import com.galmevex.ui.LoginActivity;
import com.galmevex.ui.MyParkDetail;
import com.galmevex.ui.PacketActivity;
import com.galmevex.ui.ZhuoJiangShopActivity;
import com.galmevex.utils.DensityUtil;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.jjudAlertDialog;
import com.galmevex.utils.zxing.ScanActivityCopy;
import com.galmevex.view.BannerViewPager;
import com.galmevex.view.FixedSpeedScroller;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.grobas.view.PolygonImageView;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Keeps every view reference in a field because initView inflates only once, and later handler
 * messages and click listeners reach the same widgets. ct and ShowToast are inherited from
 * BaseFragment.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for the scan activity; onActivityResult matches it before opening the
     * red-packet dialog.
     */
    public static int REQUEST_CODE_PACKET = 1;
    private LinearLayout first_yunexchange;
    private FirstFragment firstfra;
    private LinearLayout ll_exchangenine, ll_smalleat, ll_packet,
            ll_entertainment, ll_cashlist, ll_active, ll_zhaoly, ll_pay,
            ll_pointgroup, frag_home_ll;
    private TextView tv_city;
    private View view, v_greypoint;
    /**
     * Latest balance, set by getData's onPostExecute and read again by SHOWMONEY and the change
     * shortcut. It stays null until the first successful user-info response.
     */
    private BigDecimal tv_home_money_count;
    private ArrayList<ImageView> mImageViewList = new ArrayList<ImageView>();
    private RelativeLayout rl_homeFrag;
    private ImageButton ib_scan;
    MyAdapter myAdapter;
    private LocationService locationService;
    /**
     * Next goods page to request, counted from 1. Pull-down resets it to 1, pull-up increments it,
     * and a network failure on first load sets it to 0.
     */
    private int pageIndex = 1;
    /**
     * Total pages reported by the last goods response, compared with pageIndex before a pull-up
     * fetches more.
     */
    private int pageCount;
    private boolean flag = true;
    List<IndexGoodsBean> indexExchangeGoodsBeans = new ArrayList<IndexGoodsBean>();
    private List<Banner> bannerList = new ArrayList<Banner>();
    /**
     * True until SHOWMONEY first runs. While it is true, a network-failure message swaps the
     * content for the reload panel; afterwards the ADV message reveals the content instead.
     */
    private boolean firstLoad = true;
    private String bannerType = "MOVETYPE_APP";// 首页为：MOVETYPE_APP

    public static final int SHOWMONEY = 0;
    public static final int INDEXGOODS = 1;
    public static final int ADV = 2;
    public static final int SHOWACTIVEIMG = 3;

    private RelativeLayout rl_firstshop_body, rl_firstbaby_body,
            rl_firstairexchange_body, rl_firsttourism_body, rl_firsteat_body,
            rl_firstsing_body;
    private ImageView img_firstshop_icon, img_firstbaby_icon,
            img_firstairexchange_icon, img_firstsing_icon, img_firsttourism_icon,
            img_firsteat_icon;
    private TextView tv_firstshop_title, rv_firstshop_text, tv_firstbaby_title,
            rv_firstbaby_text, tv_firstairexchange_title,
            rv_firstairexchange_text, tv_firsttourism_title,
            rv_firsttourism_text, tv_firsteat_title, rv_firsteat_text,
            tv_firstsing_title, rv_firstsing_text;
    private List<ActiveImg> activeImgList;

    /**
     * Static and reassigned by each initView; getData hides it when user info loads.
     */
    public static TextView nonet_text = null;
    private ImageView nonet_adv, nonet_bg;
    private WebView wv_add;
    private User user;// 用户币值
    private jjudAlertDialog alertDialog;
    private AlertDialog mDialog;
    JjudReceiver jjudReceiver;
    PullToRefreshScrollView mPullRefreshScrollView;
    private BannerViewPager vp_home;
    private int width;
    /**
     * Built with the no-argument constructor, so it runs messages on the looper of the thread that
     * creates the fragment; background tasks post here so view changes happen on that thread. The
     * what code picks the update: balance, goods grid, banner tick, network failure (8082) or
     * activity tiles.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case SHOWMONEY:// 设置币值
                    String goldStr = "";
                    String goldUnitStr = "";
                    // Clearing firstLoad here means later network failures no longer hide the
                    // content.
                    firstLoad = false;
                    // Requires the parent fragment to be a FirstFragment; the cast throws
                    // ClassCastException otherwise.
                    firstfra = (FirstFragment) getParentFragment();// 把币值在父fragment中显示
                    frag_home_ll.setVisibility(android.view.View.GONE);
                    rl_homeFrag.setVisibility(View.VISIBLE);
                    DecimalFormat df = new DecimalFormat("#,##0"); // 格式化设置
                    DecimalFormat dfs = new DecimalFormat("00");
                    // Re-reads the balance from the user's string value, so what is shown follows
                    // user.setGoldMi in getData.
                    tv_home_money_count = new BigDecimal(user.getGoldMi());

                    // Balances above ten thousand show one decimal of the ten-thousand unit. For
                    // 123456, 123456/10000 gives 12, and the remainder 3456/1000 gives 3, so the
                    // text is "12.3" with unit 万. Exactly 10000 divides to 1.0, fails the > 1 test
                    // and takes the other branch.
                    if (tv_home_money_count.divide(new BigDecimal(10000)).floatValue() > 1) {
                        // 如果大于1万
                        goldStr = tv_home_money_count.divide(new BigDecimal(10000))
                                .intValue()
                                + "."
                                + (tv_home_money_count.remainder(new BigDecimal(10000))
                                .divide(new BigDecimal(1000)))
                                .intValue();/* 余 */
                        goldUnitStr = "万";
                    } else {
                        // 如果小于1万
                        goldStr = df.format(tv_home_money_count.intValue()) + ".";
                        // Below the threshold, goldStr holds the grouped whole part plus a dot and
                        // goldUnitStr holds two-digit cents. For 5678.5 that gives "5,678.", and
                        // 567850 mod 100 = 50 is shown as "50".
                        goldUnitStr =
                                dfs.format(tv_home_money_count.multiply(new BigDecimal(100))
                                        .remainder(new BigDecimal(100)).intValue());
                        // 保留两位小数
                        if (flag) {
                            flag = false;
                        }
                    }
                    firstfra.setCount(goldStr, goldUnitStr);
                    break;
                case INDEXGOODS: // 首页商城商品
                    frag_home_ll.setVisibility(android.view.View.GONE);
                    // Ends the pull-to-refresh animation only when one is active, since the first
                    // page also arrives through initData without any pull.
                    if (mPullRefreshScrollView.isRefreshing()) {
                        mPullRefreshScrollView.onRefreshComplete();
                    }
                    indexGoodsAdapter.notifyDataSetChanged();
                    break;
                case ADV: // 首页轮播
                    if (!firstLoad) {
                        frag_home_ll.setVisibility(android.view.View.GONE);
                        rl_homeFrag.setVisibility(View.VISIBLE);
                    }
                    // Advances one page per tick. With more than one banner the adapter reports
                    // 32767 pages, so cur + 1 keeps moving forward; with zero or one banner it
                    // pins page 0.
                    int cur = vp_home.getCurrentItem();
                    if (bannerList.size() > 1) {
                        cur = cur + 1;
                    } else {
                        cur = 0;
                    }
                    vp_home.setCurrentItem(cur);
                    // Posts itself again every 3000 ms, so after the first post in initView the
                    // carousel keeps ticking until onDestroy clears the queue.
                    handler.sendEmptyMessageDelayed(ADV, 3000);
                    break;
                // Posted by getData or getGoodsData when the service call throws
                // UndeclaredThrowableException.
                case 8082:
                    if (firstLoad) {
                        rl_homeFrag.setVisibility(View.GONE);
                        frag_home_ll.setVisibility(View.VISIBLE);
                        mPullRefreshScrollView.setVisibility(View.GONE);
                        pageIndex = 0;
                    }
                    mPullRefreshScrollView.onRefreshComplete();
                    break;
                case SHOWACTIVEIMG:
                    frag_home_ll.setVisibility(android.view.View.GONE);
                    rl_homeFrag.setVisibility(View.VISIBLE);
                    // Slot 0 is read without a size check; initActiveImgs posts this message only
                    // for a non-empty list. It is also the only tile whose description is set.
                    tv_firstsing_title.setText(activeImgList.get(0).getImgTitle());
                    rv_firstsing_text.setText(activeImgList.get(0).getImgDesc());
                    Glide.with(getActivity())
                            .load("https://www.shop.example" + activeImgList.get(0).getImg())
                            .dontAnimate().into(img_firstsing_icon);
                    imgUrl0 = activeImgList.get(0).getImgUrl();
                    name0 = activeImgList.get(0).getImgTitle();

                    // Each further image fills the next tile in a fixed order: index 1 eat, 2
                    // tourism, 3 airexchange, 4 baby, 5 shop. Images past index 5 are ignored, and
                    // tiles with no image keep their earlier URL and title.
                    if (activeImgList.size() > 1) {
                        tv_firsteat_title.setText(activeImgList.get(1).getImgTitle());
                        Glide.with(getActivity())
                                .load("https://www.shop.example" + activeImgList.get(1).getImg())
                                .dontAnimate().into(img_firsteat_icon);
                        imgUrl1 = activeImgList.get(1).getImgUrl();
                        name1 = activeImgList.get(1).getImgTitle();
                    }
                    if (activeImgList.size() > 2) {
                        tv_firsttourism_title.setText(activeImgList.get(2).getImgTitle());
                        Glide.with(getActivity())
                                .load("https://www.shop.example" + activeImgList.get(2).getImg())
                                .dontAnimate().into(img_firsttourism_icon);
                        imgUrl2 = activeImgList.get(2).getImgUrl();
                        name2 = activeImgList.get(2).getImgTitle();
                    }
                    if (activeImgList.size() > 3) {
                        tv_firstairexchange_title
                                .setText(activeImgList.get(3).getImgTitle());
                        Glide.with(getActivity())
                                .load("https://www.shop.example" + activeImgList.get(3).getImg())
                                .dontAnimate().into(img_firstairexchange_icon);
                        imgUrl3 = activeImgList.get(3).getImgUrl();
                        name3 = activeImgList.get(3).getImgTitle();
                    }
                    if (activeImgList.size() > 4) {
                        tv_firstbaby_title.setText(activeImgList.get(4).getImgTitle());
                        Glide.with(getActivity())
                                .load("https://www.shop.example" + activeImgList.get(4).getImg())
                                .dontAnimate().into(img_firstbaby_icon);
                        imgUrl4 = activeImgList.get(4).getImgUrl();
                        name4 = activeImgList.get(4).getImgTitle();
                    }
                    if (activeImgList.size() > 5) {
                        tv_firstshop_title.setText(activeImgList.get(5).getImgTitle());
                        Glide.with(getActivity())
                                .load("https://www.shop.example" + activeImgList.get(5).getImg())
                                .dontAnimate().into(img_firstshop_icon);
                        imgUrl5 = activeImgList.get(5).getImgUrl();
                        name5 = activeImgList.get(5).getImgTitle();
                    }
                    // The embedded web view loads the first image's target URL on the fixed host.
                    wv_add.loadUrl("https://www.shop.example" + imgUrl0);
                    break;
                // Any other what code hides both the reload panel and the content.
                default:
                    frag_home_ll.setVisibility(android.view.View.GONE);
                    rl_homeFrag.setVisibility(View.GONE);
                    break;
            }
            ;
        }

    };

    private RecyclerView RcView;
    private List<Goods> exchangeGoodsList = new ArrayList<Goods>();
    /**
     * Backs the goods GridView with exchangeGoodsList. getItem returns null and getItemId returns
     * 0, so click handling reads the list by position instead.
     */
    BaseAdapter indexGoodsAdapter = new BaseAdapter() {
        class ViewHolder {
            ImageView head;
            TextView tv_goods_name;
            TextView tv_gold_count;
            TextView tv_people_num;
            TextView tv_address;
        }

        @Override
        public int getCount() {
            return exchangeGoodsList.size();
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
            final ViewHolder holder;
            View view = convertView;
            // Reuses a recycled row and its ViewHolder tag when one is present; child views are
            // inflated and looked up only for new rows.
            if (view == null) {
                view = View.inflate(HomeFragment.this.view.getContext(),
                        R.layout.item_exchange_left_girdview, null);
                holder = new ViewHolder();
                holder.head = (ImageView) view.findViewById(R.id.head);
                holder.tv_goods_name =
                        (TextView) view.findViewById(R.id.tv_goods_name);
                holder.tv_gold_count = (TextView) view.findViewById(R.id.tv_gold_count);
                holder.tv_people_num = (TextView) view.findViewById(R.id.tv_people_num);
                holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Goods g = exchangeGoodsList.get(position);
            // Glide is given the application context, so the load follows the application's
            // lifecycle. The placeholder shows while loading and img_temp shows on failure.
            Glide.with(getActivity().getApplicationContext())
                    .load("https://www.shop.example" + g.getImg()).dontAnimate()
                    .placeholder(R.drawable.icon_default).error(R.drawable.img_temp)
                    .into(holder.head);
            // 4 is View.INVISIBLE: the address line is hidden but keeps its space.
            holder.tv_address.setVisibility(4);
            holder.tv_goods_name.setText(g.getName());
            holder.tv_gold_count.setText(g.getPrice() + "");
            holder.tv_people_num.setText(g.getBuyedCount() + "人已兑");
            return view;
        }
    };
    private GridView gv_home;

    /**
     * Stores the first usable fix on the application object, then stops the location service. One
     * good fix therefore ends updates until locationService.start() runs again.
     */
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // 167 为定位失败
            if (location != null && location.getLocType() != 167 && getActivity() != null) {
                JMTApplication application = (JMTApplication) getActivity().getApplication();
                application.latitude = location.getLatitude();
                application.longitude = location.getLongitude();
                application.cityName = location.getCity();
                locationService.stop();
            }
        }
    };

    @Override
    public View initView(LayoutInflater inflater) {
        // The inflated view is kept in a field and the whole setup runs once; later calls return
        // the same view. onDestroyView detaches that view from its old parent so it can be
        // attached again.
        if (view == null) {
            view = inflater.inflate(R.layout.frag_home, null);

            firstfra = (FirstFragment) getParentFragment();
            rl_homeFrag = (RelativeLayout) view.findViewById(R.id.rl_homeFrag);
            rl_homeFrag.setVisibility(View.VISIBLE);
            user = SingleManager.getInstance().getCurrentUser();// 用户币值
            /* 广播 */
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction("packet.refresh");
            myIntentFilter.addAction("RAFFLY_RECEIVER");
            myIntentFilter.addAction("NET_WORK");// 网络
            jjudReceiver = new JjudReceiver();
            // Registered on ct, while onDestroy unregisters through getActivity(); JjudReceiver
            // reacts to all three actions.
            ct.registerReceiver(jjudReceiver, myIntentFilter);
            wv_add = (WebView) view.findViewById(R.id.wv_add);
            ib_scan = (ImageButton) view.findViewById(R.id.ib_scan);
            ib_scan.setOnClickListener(this);

            ll_exchangenine =
                    (LinearLayout) view.findViewById(R.id.ll_exchangenine);
            ll_exchangenine.setOnClickListener(this);
            ll_smalleat = (LinearLayout) view.findViewById(R.id.ll_smalleat);
            ll_smalleat.setOnClickListener(this);
            frag_home_ll = (LinearLayout) view.findViewById(R.id.frag_home_ll);
            frag_home_ll.setOnClickListener(this);
            first_yunexchange =
                    (LinearLayout) view.findViewById(R.id.first_yunexchange);
            first_yunexchange.setOnClickListener(this);

            ll_packet = (LinearLayout) view.findViewById(R.id.ll_packet);
            ll_packet.setOnClickListener(this);
            ll_entertainment =
                    (LinearLayout) view.findViewById(R.id.ll_entertainment);
            ll_entertainment.setOnClickListener(this);
            tv_city = (TextView) view.findViewById(R.id.tv_home_location);
            rl_firstsing_body =
                    (RelativeLayout) view.findViewById(R.id.rl_firstsing_body);
            rl_firstsing_body.setOnClickListener(this);
            tv_firstsing_title =
                    (TextView) view.findViewById(R.id.tv_firstsing_title);
            rv_firstsing_text =
                    (TextView) view.findViewById(R.id.rv_firstsing_text);
            img_firstsing_icon =
                    (ImageView) view.findViewById(R.id.img_firstsing_icon);
            rl_firsteat_body =
                    (RelativeLayout) view.findViewById(R.id.rl_firsteat_body);
            rl_firsteat_body.setOnClickListener(this);
            tv_firsteat_title =
                    (TextView) view.findViewById(R.id.tv_firsteat_title);
            img_firsteat_icon =
                    (ImageView) view.findViewById(R.id.img_firsteat_icon);

            rl_firsttourism_body =
                    (RelativeLayout) view.findViewById(R.id.rl_firsttourism_body);
            rl_firsttourism_body.setOnClickListener(this);
            tv_firsttourism_title =
                    (TextView) view.findViewById(R.id.tv_firsttourism_title);
            img_firsttourism_icon =
                    (ImageView) view.findViewById(R.id.img_firsttourism_icon);

            rl_firstairexchange_body =
                    (RelativeLayout) view.findViewById(R.id.rl_firstairexchange_body);
            rl_firstairexchange_body.setOnClickListener(this);
            tv_firstairexchange_title = (TextView) view
                    .findViewById(R.id.tv_firstairexchange_title);
            img_firstairexchange_icon =
                    (ImageView) view.findViewById(R.id.img_firstairexchange_icon);
            rl_firstbaby_body =
                    (RelativeLayout) view.findViewById(R.id.rl_firstbaby_body);
            rl_firstbaby_body.setOnClickListener(this);
            tv_firstbaby_title =
                    (TextView) view.findViewById(R.id.tv_firstbaby_title);
            img_firstbaby_icon =
                    (ImageView) view.findViewById(R.id.img_firstbaby_icon);

            rl_firstshop_body =
                    (RelativeLayout) view.findViewById(R.id.rl_firstshop_body);
            rl_firstshop_body.setOnClickListener(this);
            tv_firstshop_title =
                    (TextView) view.findViewById(R.id.tv_firstshop_title);
            img_firstshop_icon =
                    (ImageView) view.findViewById(R.id.img_firstshop_icon);
            nonet_text = (TextView) view.findViewById(R.id.nonet_text);
            nonet_adv = (ImageView) view.findViewById(R.id.nonet_adv);
            nonet_bg = (ImageView) view.findViewById(R.id.nonet_bg);
            mPullRefreshScrollView =
                    (PullToRefreshScrollView) view
                            .findViewById(R.id.indexHomeView);
            // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next
            // page.
            mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
            mPullRefreshScrollView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

                        @Override
                        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                            // Clears the list before fetching again, so page 1 replaces the grid
                            // instead of appending to it; the grid redraws when INDEXGOODS
                            // arrives.
                            pageIndex = 1;
                            exchangeGoodsList.clear();
                            Toast.makeText(getActivity(), "商品数据已刷新", 0).show();
                            getGoodsData();

                        }

                        @Override
                        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                            // Fetches only while pageIndex has not passed pageCount. With
                            // pageCount 2, a pull at pageIndex 2 requests page 3; the next pull,
                            // at 3, just shows the toast and ends the refresh.
                            if (pageIndex > pageCount) {
                                Toast.makeText(getActivity(), "暂无更多商品...", 0).show();
                                if (mPullRefreshScrollView.isRefreshing()) {
                                    mPullRefreshScrollView.onRefreshComplete();
                                }
                            } else {
                                pageIndex++;
                                getGoodsData();
                            }
                        }
                    });

            ll_cashlist = (LinearLayout) view.findViewById(R.id.ll_cashlist);
            ll_active = (LinearLayout) view.findViewById(R.id.ll_active);
            ll_zhaoly = (LinearLayout) view.findViewById(R.id.ll_zhaoly);
            ll_pay = (LinearLayout) view.findViewById(R.id.ll_pay);
            ll_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty mobile number on the current user counts as logged in. Otherwise
                    // a dialog offers to open LoginActivity and dismisses itself on confirm.
                    if (SingleManager.getInstance().getCurrentUser().getMobile() != null && !"".equals(SingleManager.getInstance().getCurrentUser().getMobile())) {
                        // 支付入口
                        startActivity(new Intent(ct, HomePayActivity.class));
                        getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                    } else {
                        alertDialog = new jjudAlertDialog(getActivity(), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                alertDialog.dismiss();

                            }
                        }, true, "您还未登录,是否登录", R.drawable.dialog_question, "确定");
                        alertDialog.show();
                    }
                }
            });
            // Passes the balance as a float extra, or 0f when no user-info response has set it
            // yet.
            ll_zhaoly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 找零入口
                    startActivity(new Intent(ct, FindLyActivity.class)
                            .putExtra("tv_home_money_count", tv_home_money_count == null ? 0f : tv_home_money_count.floatValue()));
                    getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                }
            });
            ll_cashlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same logged-in test as the pay shortcut, here guarding the cash
                    // book.
                    if (SingleManager.getInstance().getCurrentUser().getMobile() != null && !"".equals(SingleManager.getInstance().getCurrentUser().getMobile())) {
                        // 用户资金明细
                        startActivity(new Intent(ct, CashBookActivity.class));
                        getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                    } else {
                        alertDialog = new jjudAlertDialog(getActivity(), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                alertDialog.dismiss();

                            }
                        }, true, "您还未登录,是否登录", R.drawable.dialog_question, "确定");
                        alertDialog.show();
                    }
                }
            });
            ll_active.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 店铺活动
                    startActivity(new Intent(ct, StoreActiveActivity.class));
                    getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                }
            });

            RcView = (RecyclerView) view.findViewById(R.id.RcView);
            RcView.setHasFixedSize(true);//使用此设置可能会提高性能
            int spancout = 1;
            // A staggered grid with one span and HORIZONTAL orientation lays items out in a single
            // row that scrolls sideways.
            RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(spancout, StaggeredGridLayoutManager.HORIZONTAL);
            RcView.setLayoutManager(layoutManager);
            myAdapter = new MyAdapter();
            // The listener is attached before setAdapter, so every bound row gets it. A click
            // opens goods detail with the row's phase id as a string.
            myAdapter.onItemClickListener(new onItemClickListener() {
                @Override
                public void onItemClick(View vi, int position) {
                    startActivity(new Intent(getActivity(), ExchangeGoodsDetailActivity.class)
                            .putExtra("goodsId", "" + indexExchangeGoodsBeans.get(position).getPhaseId()));
                    getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                }
            });
            RcView.setAdapter(myAdapter);

            gv_home = (GridView) view.findViewById(R.id.gv_home);
            gv_home.setAdapter(indexGoodsAdapter);
            gv_home.setFocusable(false);
            gv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(),
                            ExchangeGoodsDetailActivity.class);
                    // Uses the list position directly because the adapter's getItemId returns 0.
                    intent.putExtra("goodsId", "" + exchangeGoodsList.get(position).getId());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                }
            });

            vp_home = (BannerViewPager) view.findViewById(R.id.vp_home);
            // viewpager的屏幕适配
            RelativeLayout.LayoutParams ls = (RelativeLayout.LayoutParams) vp_home.getLayoutParams();
            // Starts from the intrinsic size of test_banner so the banner keeps that drawable's
            // aspect ratio; the width param stays at the intrinsic width.
            ls.height = getResources().getDrawable(R.drawable.test_banner).getIntrinsicHeight();
            ls.width = getResources().getDrawable(R.drawable.test_banner).getIntrinsicWidth();
            WindowManager wm = (WindowManager) getActivity()
                    .getSystemService(Context.WINDOW_SERVICE);
            int windowWidth = wm.getDefaultDisplay().getWidth();
            // Multiplying before dividing keeps integer precision. For example, a 720x300 drawable
            // on a 1080-pixel-wide screen gives 300*1080/720 = 450.
            ls.height = ls.height * windowWidth / ls.width;
            vp_home.setLayoutParams(ls);
            vp_home.setMinimumHeight(ls.height);

            // Replaces ViewPager's private mScroller by reflection with a FixedSpeedScroller, so
            // page changes take 300 ms. If the field cannot be found or set, the default scroller
            // stays and the stack trace is printed.
            try {
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                FixedSpeedScroller scroller = new FixedSpeedScroller(
                        vp_home.getContext(), new AccelerateInterpolator());
                field.set(vp_home, scroller);
                scroller.setmDuration(300);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message.obtain().what = ADV;
            // Starts the carousel tick loop that the ADV case keeps going.
            handler.sendEmptyMessageDelayed(ADV, 3000);
            ll_pointgroup = (LinearLayout) view.findViewById(R.id.ll_pointgroup);
            TextView raffleTitle = (TextView) view.findViewById(R.id.raffly_title);
        }
        return view;

    }

    /**
     * Builds one ImageView per banner into mImageViewList, which homeAdapter hands out by
     * position. When there is more than one banner it also adds one grey dot per banner to
     * ll_pointgroup.
     */
    private void initPagerViews() {
        v_greypoint = view.findViewById(R.id.v_greypoint);
        // A single banner hides the grey indicator and skips the dots, matching the adapter's
        // one-page count.
        if (bannerList.size() == 1) {
            v_greypoint.setVisibility(View.GONE);
            for (int i = 0; i < bannerList.size(); i++) {
                ImageView image = new ImageView(view.getContext());
                Glide.with(getActivity().getApplicationContext())
                        .load("https://www.shop.example" + bannerList.get(i).getImg())
                        .skipMemoryCache(true).into(image);
                mImageViewList.add(image);
            }
        } else {
            v_greypoint.setVisibility(View.VISIBLE);
            for (int i = 0; i < bannerList.size(); i++) {
                ImageView image = new ImageView(view.getContext());
                Glide.with(getActivity().getApplicationContext())
                        .load("https://www.shop.example" + bannerList.get(i).getImg())
                        .skipMemoryCache(true).into(image);
                mImageViewList.add(image);
            }
            // Old dots are removed first so fetching again does not stack extra indicators. Each
            // dot is 5 dp square, and from the second dot on each gets a 15-pixel left margin.
            ll_pointgroup.removeAllViews();
            // 每张轮播图添加一个小点
            for (int i = 0; i < bannerList.size(); i++) {
                View point = new View(view.getContext());
                point.setBackgroundResource(R.drawable.shape_advpoint_grey);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity().getApplicationContext(), 5), DensityUtil.dip2px(getActivity().getApplicationContext(), 5));
                if (i > 0) {
                    // 从第二个点开始设置左边距
                    params.leftMargin = 15;
                }
                point.setLayoutParams(params);
                ll_pointgroup.addView(point);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 接收红包拆圈
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PACKET) {
            // Shows the red-packet dialog only when the scan request returns RESULT_OK, forwarding
            // the serializable packetinfo extra under the key packet.
            OpenRedPagDialogFragment openRedPagDialogFragment = new OpenRedPagDialogFragment();
            Bundle args = new Bundle();
            args.putSerializable("packet", data.getSerializableExtra("packetinfo"));
            openRedPagDialogFragment.setArguments(args);
            openRedPagDialogFragment.show(getFragmentManager(), "OpenRedPagDialogFragment");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume fetches balance, banners and activity tiles again; the goods grid is loaded
        // by initData and pull-to-refresh instead.
        getData();
        getViewPagerData();
        initActiveImgs();
    }

    @Override
    public void initData() {
        // Uses the application's shared location service and registers mListener before start, so
        // the first fix reaches the listener.
        locationService =
                ((JMTApplication) getActivity().getApplication()).locationService;
        //注册监听
        locationService.registerListener(mListener);
        //启动定位
        locationService.start();
        getGoodsData();

    }

    private void getData() {
        // Runs the user-info call off the main thread. IOException and parse errors are only
        // printed and return null; UndeclaredThrowableException also posts 8082 so the reload
        // panel can appear.
        new AsyncTask<Void, Void, UserInfoResult>() {
            protected UserInfoResult doInBackground(Void... arg0) {
                UserInfoResult result = null;
                try {
                    JMTApplication s =
                            (JMTApplication) HomeFragment.this.getActivity().getApplication();
                    result = s.getJjudService().getUserInfo();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (UndeclaredThrowableException e) {
                    Message message = new Message();
                    message.what = 8082;
                    handler.sendMessage(message);
                }
                return result;
            }

            protected void onPostExecute(UserInfoResult result) {
                // On success it hides the static no-network text and copies the payment-password
                // flag onto SingleManager's current user. It copies the other fields onto the user
                // field, keeps the balance and posts SHOWMONEY to format it.
                if (result != null && result.isSuccess()) {
                    nonet_text.setVisibility(View.GONE);
                    SingleManager.getInstance().getCurrentUser()
                            .setHasPaymentPwd(
                                    result.getUserInfo().isHasPayPassWd());
                    user.setGoldMi(result.getUserInfo().getGoldMi()
                            .toString());
                    user.setIconImg(result.getUserInfo().getIconImg());
                    user.setLevel(result.getUserInfo().getLevel());
                    user.setName(result.getUserInfo().getNickName().trim());
                    user.setMobile(result.getUserInfo().getMobile());
                    tv_home_money_count =
                            result.getUserInfo().getGoldMi();// 币值
                    Message message = new Message();
                    message.what = SHOWMONEY;
                    handler.sendMessage(message);
                }
            }
        }.execute();
    }

    /**
     * Requests page pageIndex with 10 items per page. The value is read when doInBackground runs,
     * so callers set pageIndex first.
     */
    private void getGoodsData() {
        new AsyncTask<Void, Void, HomeGoodsResult>() {
            protected HomeGoodsResult doInBackground(Void... arg0) {
                HomeGoodsResult result = null;
                try {
                    JMTApplication s =
                            (JMTApplication) getActivity().getApplication();
                    result =
                            s.getJjudService().getHomeGoods(new Pager(pageIndex, 10));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (UndeclaredThrowableException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 8082;
                    handler.sendMessage(message);
                }
                return result;
            }

            protected void onPostExecute(HomeGoodsResult result) {
                if (result != null && result.isSuccess()) {
                    // Appends the page to exchangeGoodsList, so callers that want a fresh list
                    // clear it first. It also records pageCount for the pull-up check.
                    exchangeGoodsList.addAll(result.getExchangeGoodsList());
                    pageCount = result.getPageInfo().getPageCount();
                    Message message = new Message();
                    message.what = INDEXGOODS;
                    handler.sendMessage(message);

                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_scan://扫码
                // Opens the camera briefly to test access. If that fails, a dialog says the camera
                // is blocked; otherwise the scanner starts for REQUEST_CODE_PACKET.
                if (!HomeFragment.isCameraCanuse()) {//先检测能不能开摄像头

                    mDialog = new AlertDialog.Builder(getActivity())
                            .setTitle("提示")
                            .setMessage("您的手机禁止示例商城使用摄像头，所以无法使用扫一扫功能，请您在系统设置中将摄像头设置为允许开启！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    mDialog.dismiss();
                                }
                            }).show();
                } else {
                    Intent intentt = new Intent(getActivity(), ScanActivityCopy.class);
                    startActivityForResult(intentt, REQUEST_CODE_PACKET);
                    getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                }
                break;
            case R.id.frag_home_ll://重新加载
                // The reload panel restarts location, fetches banners again and reloads page 1 of
                // goods into an empty list.
                locationService.start();
                getViewPagerData();
                pageIndex = 1;
                exchangeGoodsList.clear();
                getGoodsData();
                break;
            case R.id.ll_smalleat:
                startActivity(new Intent(ct, SmallEatActivity.class));
                getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;
            case R.id.ll_entertainment:
                // A Toast duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(ct, "敬请期待", 0).show();

                break;
            case R.id.ll_exchangenine:
                startActivity(new Intent(ct, ExchangeNineActivity.class));
                getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;
            case R.id.ll_packet:
                if (SingleManager.getInstance().getCurrentUser().getMobile() != null && !"".equals(SingleManager.getInstance().getCurrentUser().getMobile())) {
                    // 用户红包列表入口
                    startActivity(new Intent(ct, PacketActivity.class));
                    getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                } else {
                    alertDialog = new jjudAlertDialog(getActivity(), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            alertDialog.dismiss();

                        }
                    }, true, "您还未登录,是否登录", R.drawable.dialog_question, "确定");
                    alertDialog.show();
                }
                break;
            case R.id.first_yunexchange:
                ShowToast("敬请期待");
                break;
            case R.id.rl_firsteat_body:

                // Each activity tile opens PlateActivity with the URL and title that SHOWACTIVEIMG
                // stored for its slot; before the tiles load, these extras are null.
                Intent intent = new Intent(ct, PlateActivity.class);
                intent.putExtra("url", imgUrl1);
                intent.putExtra("name", name1);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;
            case R.id.rl_firstsing_body:
                Intent intent1 = new Intent(ct, PlateActivity.class);
                intent1.putExtra("url", imgUrl0);
                intent1.putExtra("name", name0);
                startActivity(intent1);
                getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;
            case R.id.rl_firsttourism_body:
                Intent intent2 = new Intent(ct, PlateActivity.class);
                intent2.putExtra("url", imgUrl2);
                intent2.putExtra("name", name2);
                startActivity(intent2);
                getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;
            case R.id.rl_firstairexchange_body:
                Intent intent3 = new Intent(ct, PlateActivity.class);
                intent3.putExtra("url", imgUrl3);
                intent3.putExtra("name", name3);
                startActivity(intent3);
                getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;
            case R.id.rl_firstbaby_body:
                Intent intent4 = new Intent(ct, PlateActivity.class);
                intent4.putExtra("url", imgUrl4);
                intent4.putExtra("name", name4);
                startActivity(intent4);
                getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;
            case R.id.rl_firstshop_body:
                Intent intent5 = new Intent(ct, PlateActivity.class);
                intent5.putExtra("url", imgUrl5);
                intent5.putExtra("name", name5);
                startActivity(intent5);
                getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;
        }
    }

    /**
     * 根据标题长度返回编号：长度小于4返回1，等于4返回2，否则返回3
     */
    public static int caseNumber(String s) {
        // A null title throws NullPointerException. Length counts UTF-16 chars: "abc" gives 1,
        // "abcd" gives 2 and "abcde" gives 3.
        if (s.length() < 4) {
            return 1;
        } else if (s.length() == 4) {
            return 2;
        } else
            return 3;
    }

    /**
     * Receives the packet.refresh, RAFFLY_RECEIVER and NET_WORK broadcasts registered in initView.
     */
    public class JjudReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The two tests together match only NET_WORK. That action fetches banners again and
            // loads a goods page from pageIndex 1 without clearing exchangeGoodsList.
            if (!"RAFFLY_RECEIVER".equals(intent.getAction()) && "NET_WORK".equals(intent.getAction())) {
                getViewPagerData();
                pageIndex = 1;
                getGoodsData();
            }
            // Every received action then calls onResume directly, which fetches balance, banners
            // and activity tiles again.
            onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every queued message, including the next ADV tick, which ends the carousel loop.
        handler.removeCallbacksAndMessages(null);
        try {
            // IllegalArgumentException, thrown when the receiver is not registered with that
            // context, is ignored.
            getActivity().unregisterReceiver(jjudReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Tests camera access by opening the default camera and round-tripping its parameters; any
     * exception, including one from a null camera, means false. The camera is released whenever it
     * was opened, so the scanner can open it afterwards.
     */
    public static boolean isCameraCanuse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            mCamera.setDisplayOrientation(90);
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }

    /**
     * Fetches the banner list for bannerType; a failure or an empty list leaves the current
     * carousel unchanged.
     */
    public void getViewPagerData() {
        new AsyncTask<Void, Void, BannerResult>() {
            protected BannerResult doInBackground(Void... arg0) {
                BannerResult result = null;
                try {
                    JMTApplication s =
                            (JMTApplication) HomeFragment.this.getActivity().getApplication();
                    result = s.getJjudService().getBanner(bannerType);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (UndeclaredThrowableException e) {
                }
                return result;
            }

            protected void onPostExecute(BannerResult result) {
                if (result != null && result.isSuccess()) {
                    if (result.getBannerList().size() != 0) {
                        bannerList = result.getBannerList();
                        // Builds the page views before the adapter is set, since instantiateItem
                        // reads mImageViewList.
                        initPagerViews();
                        vp_home.setAdapter(homeAdapter);
                        if (bannerList.size() > 1) {
                            // Starts near the middle of the 32767-page range, on a multiple of the
                            // banner count, so the first banner shows and the user can swipe both
                            // ways. With 3 banners this gives 16383 - 0 = 16383; with 4 banners it
                            // gives 16383 - 3 = 16380.
                            vp_home.setCurrentItem(16383 - 16383 % bannerList.size());
                        }
                        // The listener highlights the dot for each newly selected page.
                        vp_home.setOnPageChangeListener(new advPageListener());

                    }
                }
            }
        }.execute();
    }

    /**
     * [轮播图] 首页轮播适配器
     */
    PagerAdapter homeAdapter = new PagerAdapter() {

        // Zero banners give one placeholder page and one banner gives a single page. More banners
        // give Short.MAX_VALUE pages, so the carousel appears endless.
        @Override
        public int getCount() {
            if (bannerList.size() == 0) {
                return 1;
            } else if (bannerList.size() == 1) {
                return bannerList.size();
            }
            return Short.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container,
                                      final int position) {
            View view;
            // With no image views built yet, a fresh ImageView with the default drawable fills the
            // page.
            if (mImageViewList.size() == 0) {
                ImageView imageView = new ImageView(HomeFragment.this.view.getContext());
                view = imageView;
                imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_default));
                container.addView(view);
            } else {
                // Maps the virtual position onto a real banner with position % bannerList.size().
                // The same ImageView serves every position with that remainder, so it is detached
                // from any previous parent before being added.
                view =
                        mImageViewList.get(position % bannerList.size());
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        toPagerItemDetail("https://www.shop.example" + bannerList.get(position % bannerList.size()).getImgUrl());
                    }
                });

                ViewParent vp = view.getParent();
                if (vp != null) {
                    ViewGroup parent = (ViewGroup) vp;
                    parent.removeView(view);
                }
                container.addView(view);
            }
            return view;
        }

        // Leaves pages in the container; instantiateItem removes a reused view from its parent
        // before adding it again.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    };

    /**
     * Routes a banner URL by the first page name it contains, in the order checked here, and
     * passes the text between the first and second '=' as the id. For example,
     * ...company_index.htm?id=42 gives id[1] "42" and opens the store screen with Long 42. A
     * non-numeric id makes Long.valueOf or Integer.valueOf throw NumberFormatException, and a URL
     * without '=' has no id[1].
     */
    public void toPagerItemDetail(String url) {
        if (url.contains("company_index.htm")) {
            String[] id = url.split("=");
            startActivity(new Intent(getActivity(), StoreAllActivity.class).putExtra("id", Long.valueOf(id[1])));
            getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
        } else if (url.contains("phase_detail.htm")) {
            String[] id = url.split("=");
            // The park and exchange detail screens get the id as a String, unlike the Long and
            // Integer used by the store and topic screens.
            startActivity(new Intent(getActivity(), MyParkDetail.class).putExtra("id", id[1]));
            getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
        } else if (url.contains("exchange_detail.htm")) {
            String[] id = url.split("=");
            startActivity(new Intent(getActivity(), ExchangeGoodsDetailActivity.class).putExtra("goodsId", id[1]));
            getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
        } else if (url.contains("phase_topic.htm")) {
            String[] id = url.split("=");
            Intent intent = new Intent(getActivity(), ZhuoJiangShopActivity.class);
            intent.putExtra("id", Integer.valueOf(id[1]));
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);


        } else if (url.contains("exchange_topic.htm")) {
            String[] id = url.split("=");
            Intent intent = new Intent(getActivity(), DuiHuanShopActivity.class);
            intent.putExtra("id", Integer.valueOf(id[1]));
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);

        } else {
            // Any other URL opens in the in-app web view, with no transition override.
            startActivity(new Intent(getActivity(), BannerWebViewActivity.class).putExtra("url", url));
        }
    }

    /**
     * 获取首页活动图
     */
    private void initActiveImgs() {
        // Loads activity tile data off the main thread; failures return null and leave the tiles
        // as they were.
        new AsyncTask<Void, Void, ActiveImgsResult>() {
            protected ActiveImgsResult doInBackground(Void... arg0) {
                ActiveImgsResult result = null;
                try {
                    JMTApplication s =
                            (JMTApplication) HomeFragment.this.getActivity().getApplication();
                    result = s.getJjudService().getActiveImgs();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (UndeclaredThrowableException e) {
                }
                return result;
            }

            protected void onPostExecute(ActiveImgsResult result) {
                if (result != null && result.isSuccess()) {
                    // Posts SHOWACTIVEIMG only for a non-empty list, which the handler relies on
                    // when it reads index 0.
                    activeImgList = result.getActiveImgList();
                    if (activeImgList.size() > 0) {
                        Message msg = Message.obtain();
                        msg.what = SHOWACTIVEIMG;
                        handler.sendMessage(msg);
                    }
                }
            }
        }.execute();
    }

    /*
     * 活动图
     */
    private String imgUrl0;
    /**
     * Target URL and title for each activity tile, numbered 0 to 5 in the order SHOWACTIVEIMG
     * fills them and read by onClick.
     */
    private String imgUrl1;
    private String imgUrl2;
    private String imgUrl3;
    private String imgUrl4;
    private String imgUrl5;

    private String name0;
    private String name1;
    private String name2;
    private String name3;
    private String name4;
    private String name5;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root from its container so the next initView can return it for a new
        // one.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
    }

    /**
     * Click callback for MyAdapter rows, given the position bound to the row.
     */
    public interface onItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * [轮播图]  OnPageChangeListener
     */
    class advPageListener implements ViewPager.OnPageChangeListener {

        public advPageListener() {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Colours white only the dot at arg0 % bannerList.size(); with 3 banners, page 16384
            // lights dot 1.
            for (int i = 0; i < ll_pointgroup.getChildCount(); i++) {
                View dotIv = ll_pointgroup.getChildAt(i);
                if (i == (arg0 % bannerList.size())) {
                    dotIv.setBackgroundResource(R.drawable.shape_advpoint_white);
                } else {
                    dotIv.setBackgroundResource(R.drawable.shape_advpoint_grey);
                }
            }

        }

    }

    /**
     * Binds indexExchangeGoodsBeans into the horizontal RecyclerView.
     */
    public class MyAdapter extends RecyclerView.Adapter {
        private onItemClickListener mOnItem;

        @Override
        public int getItemCount() {
            return indexExchangeGoodsBeans.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            // Inflates with a null parent, so the item root's layout params are not resolved
            // against the RecyclerView.
            View view = LayoutInflater.from(ct).inflate(R.layout.item_recyclerview, null);
            myViewHolder holder = new myViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            myViewHolder h = (myViewHolder) viewHolder;
            h.setData(position);
            // Click listeners are attached only if one was set before binding, and the position
            // captured is the one at bind time.
            if (mOnItem != null) {
                h.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItem.onItemClick(v, position);
                    }
                });
            }
        }

        class myViewHolder extends RecyclerView.ViewHolder {
            LinearLayout item;
            TextView tv_name;
            PolygonImageView img;

            public myViewHolder(View itemView) {
                super(itemView);
                item = (LinearLayout) itemView.findViewById(R.id.item);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                img = (PolygonImageView) itemView.findViewById(R.id.img);
            }

            /**
             * Loads the goods image from the fixed host, skipping Glide's memory cache and showing
             * img_temp on error.
             */
            public void setData(int position) {
                IndexGoodsBean goods = indexExchangeGoodsBeans.get(position);
                tv_name.setText(goods.getGoodsName());
                Glide.with(getActivity().getApplicationContext())
                        .load("https://www.shop.example" + goods.getGoodsImg())
                        .dontAnimate().skipMemoryCache(true)
                        .error(R.drawable.img_temp).into(img);
            }
        }

        /**
         * Stores the click listener; it must be set before rows are bound for those rows to
         * respond to clicks.
         */
        public void onItemClickListener(onItemClickListener mOnItemClickListener) {
            mOnItem = mOnItemClickListener;

        }
    }
}
