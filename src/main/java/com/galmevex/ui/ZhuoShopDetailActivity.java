/*
 * Shows the detail page of one prize phase, loaded by the phase id passed in the intent, as two
 * snap pages: a top page with images, prices, progress, countdown or winner and store info, and a
 * bottom page that renders the HTML description in a WebView. initView builds both pages and binds
 * every view field first. initData then fetches the phase in an AsyncTask, copies it into
 * shopDetail and signals mHandler, which fills the views on the main thread. When the publish time
 * is still ahead, a background thread lowers publishDateOffset once a second and posts to a second
 * handler that redraws the countdown and reloads the data when it reaches zero. Follow taps change
 * the screen at once and send the request through guan, which reports the outcome in a broadcast.
 */
package com.galmevex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.FavStatus;
import cn.melvoto.api.jjud.bean.PhaseGoods;
import cn.melvoto.api.jjud.result.PhaseGoodsDetailResult;

import com.bumptech.glide.Glide;
import com.galmevex.BigImgGroupActivity;
import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.StoreAllActivity;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.User;
import com.galmevex.bean.ZhuoShopDetail;
import com.galmevex.utils.DensityUtil;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.StringUtils;
import com.galmevex.utils.jjudAlertDialog;
import com.galmevex.view.McoyProductContentPage;
import com.galmevex.view.McoyProductDetailInfoPage;
import com.galmevex.view.McoyScrollView;
import com.galmevex.view.McoySnapPageLayout;
import com.galmevex.view.TouchWebView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.xmlpull.v1.XmlPullParserException;

public class ZhuoShopDetailActivity extends BaseActivity  {
    private SeekBar msSeekBar ;
    private ViewGroup zhuo_jiexiao,zhuo_over;
    private TextView jindu,winMan,publishTime,shengTime;
    private RelativeLayout share;
    private PopupWindow popupWindow;
    private TextView shopName ;//商品名称
    private TextView shopContent;//副标题
    private TextView shopPrice ;//所需金币
    private TextView shopfavNum ;//已关注人数
    private TextView comName ;//公司名称
    private TextView tv_status;
    ViewGroup group ;//圆点
    private ViewPager pager ;
    private ImageView[] tips;//圆点
    private LinearLayout ll_guan;
    private TouchWebView web ;//图文详情
    private ImageView caoguan;
    private TextView juli;
    private String id ;//商品Id
    private ProgressDialog dialog;
    private TextView shopStatus;
    private ImageView chaman;//差满
    private ImageView iv_logo; //logo
    private String imageUrl;
    private String compLogo;  //logo地址
    private RelativeLayout rl_top,rl_b;
    private McoySnapPageLayout mcoySnapPageLayout = null;
    private McoyProductContentPage bottomPage = null;
    private McoyProductDetailInfoPage topPage = null;
    private McoyScrollView product_scrollview ;
    private ImageButton ib_storedetail; //店铺
    private TextView fav_count,tv_allgoods; //店铺的关注数,店铺所有商品
    /**
     * Store-wide goods count and follower count from the last successful load, shown in the store
     * strip by mHandler.
     */
    private long compAllGoods,compFavCount;
    private ZhuoShopDetail shopDetail = new ZhuoShopDetail();//所有
    private TextView yihan;
    private String mobile;
    private User user;
    private String publishData = "";
    /**
     * Milliseconds left until publication. mHandler seeds it from the server value, the countdown
     * thread lowers it each second, and the countdown handler reads it.
     */
    private long publishDateOffset = 0;
    /**
     * Set in onDestroy. It is volatile so the countdown thread's loop sees the change and exits,
     * and the countdown handler ignores any message still queued.
     */
    private volatile boolean countdownStopped = false;
    private jjudAlertDialog alertDialog;

    /**
     * Renders shopDetail into the views after initData has filled it. It is bound to the main
     * looper because the field is created with the activity. Each reload runs it again, so
     * listeners, pager and web content are rebuilt every time.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {//展示商品详情

        @Override
        public void handleMessage(Message msg) {
            // The dialog is created in onCreate before any load, so it is never null here. On
            // reloads started by the countdown it is already gone and this is skipped.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            final ZhuoShopDetail.ShopInfo info = shopDetail.appPhaseGoodsInfoBean;

            shopName.setText(info.goodsName);//商品名

            shopContent.setText(info.subTitle);//副标题

            shopPrice.setText(StringUtils.getJMTNum(info.phasePrice));//所需积分

            shopfavNum.setText(info.favCount + "人");//关注人数

            //是否关注
            if (info.myFav == 1) {
                caoguan.setImageResource(R.drawable.my_follow_guan);
            } else {
                caoguan.setImageResource(R.drawable.my_follow_cancleguan);
            }

            //点击关注按钮
            ll_guan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is judged only by whether the current user has a non-empty mobile
                    // number.
                    if (SingleManager.getInstance().getCurrentUser().getMobile() != null && !"".equals(SingleManager.getInstance().getCurrentUser().getMobile())) {
                        // Icon, flag and count change before the request is sent, so the screen
                        // reflects the tap at once. guan does not undo them if the request fails.
                        if (info.myFav == 1) {
                            caoguan.setImageResource(R.drawable.my_follow_cancleguan);
                            info.myFav = 0;
                            shopfavNum.setText(info.favCount - 1 + "人");
                            info.favCount--;
                            // Flag 1 means unfollow and 2 means follow. guan uses the flag only to
                            // pick the toast and the broadcast extras.
                            guan(1);
                        } else {
                            caoguan.setImageResource(R.drawable.my_follow_guan);
                            shopfavNum.setText(info.favCount + 1 + "人");
                            info.favCount++;
                            guan(2);
                            info.myFav = 1;
                        }
                    } else {
                        // Not logged in: a confirm dialog offers the login screen and closes
                        // itself after starting it.
                        alertDialog = new jjudAlertDialog(ZhuoShopDetailActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent  = new Intent(ZhuoShopDetailActivity.this,LoginActivity.class);
                                startActivity(intent);
                                alertDialog.dismiss();
                            }
                        }, true, "您还未登录,是否登录", R.drawable.dialog_question, "确定");
                        alertDialog.show();
                    }
                }
            });

            //公司名称
            comName.setText(info.companyName);
            //公司logo图片
            Glide.with(getApplicationContext()).load("https://www.goods.example" + compLogo).dontAnimate().into(iv_logo);
            //公司关注数
            fav_count.setText(compFavCount+ "");
            //公司总商品数
            tv_allgoods.setText(compAllGoods + "");
            //所需金币总数相对于已投的差额
            int cha =(int) (Double.parseDouble(info.phasePrice) - info.phaseCount);
            // A remainder of zero or less means the phase is fully funded, so the full badge
            // replaces the remaining-count text.
            if (cha <= 0) {
                chaman.setImageResource(R.drawable.zhuo_detail_man);
                shopStatus.setVisibility(View.GONE);
            } else {
                shopStatus.setVisibility(View.VISIBLE);
                shopStatus.setText(cha + "");//没满多少
            }

            //时间
            if (info.publishDate != null && !"null".equals(info)) {
                try {
                    // time returns null once the offset is zero or less, which selects the result
                    // branch below.
                    String time = time(info.publishDateOffset);
                    //时间未到
                    if (time != null) {
                        //显示揭晓倒计时
                        zhuo_jiexiao.setVisibility(View.VISIBLE);
                        zhuo_over.setVisibility(View.GONE);
                        shengTime.setText(time);
                        // Copies the server offset into the field that the countdown thread
                        // lowers.
                        publishDateOffset = info.publishDateOffset;
                        // onBind is called directly on a plain instance, so the system never
                        // registers this Service. The call only starts MyThread, and every pass
                        // through this branch starts one more thread.
                        new runTimeService().onBind(new Intent());
                        //进度
                        int pro = (int) (info.phaseCount * 100 / Float.parseFloat(info.phasePrice));
                        jindu.setText("进度" + pro + "%");
                        msSeekBar.setProgress(pro);
                    } else {
                        //已过开奖时间
                        zhuo_over.setVisibility(View.VISIBLE);
                        zhuo_jiexiao.setVisibility(View.GONE);
                        // Masks the winner's number, keeping the first three and the last four
                        // characters. For example, "12345678901" becomes "123****8901". Shorter
                        // values leave the text unchanged.
                        if (info.getWinner() != null && info.getWinner().length() >= 11) {
                            winMan.setText("中奖者：" + info.getWinner().substring(0, 3) + "****" + info.getWinner().substring(7, 11));
                        }
                        // The winner is compared with the mobile read in onCreate, so only a
                        // logged-in winner sees the congratulation line.
                        if (mobile != null && mobile.equals(info.getWinner())) {
                            yihan.setText("恭喜您中奖！请尽快领取您的商品哦~");
                        }
                        publishTime.setText("揭晓时间：" + info.publishDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            //多张图片
            initImageGroup();

            // An empty string keeps the text "null" out of the HTML body.
            if (info.content == null) {
                info.content = "";
            }

            //展示图片与文字信息
            String content = ("<!doctype html><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>" +
                    "<meta name=\"format-detection\" content=\"telephone=no\" /><meta name=\"msapplication-tap-highlight\" content=\"no\" />" +
                    "<meta name=\"viewport\" content=\"user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1, width=device-width, height=device-height, target-densitydpi=device-dpi\" />" +
                    "<meta name=\"viewport\"content=\"target-densitydpi=device-dpi\"/>" +
                    "<script>\n"+
                    "    window.onload=function()\n" +
                    "\t{\n"+
                    "\t\tvar aImg=document.getElementsByTagName('img');\n" +
                    "\t\t for(var i=0;i<aImg.length;i++){\n" +
                    "\t\t\t\t aImg[i].style.width=100+\"%\";\n"+
                    "\t\t\t }\n" +
                    "\t   \t\n" +
                    "   }\n"+
                    "</script>" +
                    "</head><body style=\"background-color: #fff;\">" + info.content + "</body></html>");

            web.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links tapped in the description load inside this same WebView.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels that load, so such resources are not shown.
                    handler.cancel();
                }
            });

            // With a null base URL, relative image paths would not resolve. This rewrites that
            // known image path to an absolute URL on the goods host.
            content = content.replace("/r/_1ZHUOWANG_IMGS/imgs", "https://www.goods.example/r/_1ZHUOWANG_IMGS/imgs");

            web.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

            //地址
            getDis(info.companyTakeAddress,juli);

            //地址点击跳转至地图界面
            juli.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ZhuoShopDetailActivity.this,MapActivity.class);
                    intent.putExtra("address",info.companyTakeAddress);
                    startActivity(intent);
                    overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                }
            });
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NET_ERROR:
                    Toast.makeText(ZhuoShopDetailActivity.this, R.string.task_error, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zhuo_shop_detail);
        user = SingleManager.getInstance().getCurrentUser();
        // The mobile is read once here and used later by mHandler for the winner check.
        mobile = user.getMobile();
        tv_status = (TextView) findViewById(R.id.tv_status);

        // The phase id as a string. Both network tasks parse it with Long.valueOf, and the share
        // link appends it.
        id = getIntent().getStringExtra("id");
        // initView must run before initData so that every view mHandler fills already exists.
        initView();

        dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载中..");
        // Stays visible until mHandler renders or the load fails.
        dialog.show();
        initData();
    }

    /**
     * Builds one dot per goods image and sets up the image pager. With no images it does nothing,
     * and with exactly one it hides the dot row.
     */
    public void initImageGroup() {
        if (shopDetail.appPhaseGoodsInfoBean.goodsImgs != null && shopDetail.appPhaseGoodsInfoBean.goodsImgs.length > 0) {
            if (shopDetail.appPhaseGoodsInfoBean.goodsImgs.length == 1) {
                group.setVisibility(View.GONE);
            } else {
                group.setVisibility(View.VISIBLE);
            }
            String[] imgurl = shopDetail.appPhaseGoodsInfoBean.goodsImgs;
            tips = new ImageView[imgurl.length];
            // Clears dots from an earlier load, because mHandler calls this on every reload.
            group.removeAllViews();
            for (int i = 0; i < tips.length; i++) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getApplicationContext(), 5), DensityUtil.dip2px(getApplicationContext(), 5));
                if (i > 0) {
                    // The margins are raw pixels, while the 5dp dot size is converted to pixels
                    // for the screen density.
                    params.leftMargin = 10;
                }
                params.bottomMargin = 10;
                //添加圆点参数
                imageView.setLayoutParams(params);
                tips[i] = imageView;
                // The first dot starts selected, matching the pager's initial page 0.
                if (i == 0) {
                    tips[i].setBackgroundResource(R.drawable.goodspager_focused);
                } else {
                    tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
                }
                group.addView(tips[i]);
            }
            pager.setAdapter(new ImagePagerAdapter(this, imgurl));
            // setOnPageChangeListener replaces any earlier listener, so reloads do not stack them.
            // Each page change re-marks the dots.
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int arg0) {
                    setImageBackground(tips, arg0);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        }
    }

    /**
     * Inflates the top snap page and stores its views in fields. It must run before mHandler,
     * which writes to these fields without null checks.
     */
    private View getcontentview() {
        View view = getLayoutInflater().inflate(R.layout.activity_zhuo_detail_top, null);
        shopName = (TextView) view.findViewById(R.id.shopname);
        shopContent = (TextView) view.findViewById(R.id.shopcontent);
        shopfavNum = (TextView) view.findViewById(R.id.shopfav);
        comName = (TextView) view.findViewById(R.id.comname);
        shopPrice = (TextView) view.findViewById(R.id.shopprice);
        shopStatus = (TextView) view.findViewById(R.id.status);
        juli = (TextView) view.findViewById(R.id.juli);
        pager = (ViewPager) view.findViewById(R.id.viewPager);
        chaman = (ImageView) view.findViewById(R.id.sign);
        group = (ViewGroup) view.findViewById(R.id.viewGroup);
        zhuo_jiexiao = (ViewGroup) view.findViewById(R.id.zhuojiexiao);
        zhuo_over = (ViewGroup) view.findViewById(R.id.zhuo_over);
        shengTime = (TextView) view.findViewById(R.id.time);
        msSeekBar = (SeekBar) view.findViewById(R.id.progresss);
        jindu = (TextView) view.findViewById(R.id.jindu);
        winMan = (TextView) view.findViewById(R.id.zhongjiangzhe);
        publishTime = (TextView) view.findViewById(R.id.shijian);
        caoguan = (ImageView) view.findViewById(R.id.caoguan);
        ll_guan = (LinearLayout) view.findViewById(R.id.ll_guan);
        product_scrollview = (McoyScrollView) view.findViewById(R.id.product_scrollview);
        yihan = (TextView) view.findViewById(R.id.yihan);
        rl_b = (RelativeLayout) view.findViewById(R.id.rl_b);
        rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
        iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
        fav_count = (TextView) view.findViewById(R.id.fav_count);
        tv_allgoods = (TextView) view.findViewById(R.id.tv_allgoods);
        ib_storedetail = (ImageButton) view.findViewById(R.id.ib_storedetail);


        //跳转到公司首页
        ib_storedetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page for the compId copied by the last successful load.
                startActivity(new Intent(ZhuoShopDetailActivity.this,StoreAllActivity.class).putExtra("id",shopDetail.appPhaseGoodsInfoBean.compId));
                overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
            }
        });

        return view;
    }

    /**
     * Inflates the bottom snap page, sets up the description WebView and links its scrolling to
     * the snap layout.
     */
    private View getdetailview() {
        View view = getLayoutInflater().inflate(R.layout.activity_zhuo_detail_bottom, null);
        web = (TouchWebView) view.findViewById(R.id.webview);
        // 0 is a fully transparent colour, so the layout behind shows through.
        web.setBackgroundColor(0); //背景颜色
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setLoadWithOverviewMode(true); //加载的页面自适应屏幕的大小
        //不使用缓存
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        web.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                int scrollY = web.getScrollY();
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (ev.getAction() == MotionEvent.ACTION_UP) {

                } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    // At the top of the web content the snap layout may intercept the drag and
                    // pull back to the top page. Elsewhere the WebView keeps the gesture for its
                    // own scrolling.
                    if (scrollY == 0) {
                        //web上拉到头的时候，自动吸顶
                        mcoySnapPageLayout.requestDisallowInterceptTouchEvent(false);
                    } else {
                        //当内部区域不为顶部的时候，不允许父类进行用户处理
                        mcoySnapPageLayout.requestDisallowInterceptTouchEvent(true);
                    }
                }
                // Returning false lets the WebView still receive and handle the touch.
                return false;
            }
        });
        return view;
    }

    @Override
    public void initView() {
        // Builds both snap pages from getcontentview and getdetailview, which also fill the view
        // fields, then wires back and share.
        mcoySnapPageLayout = (McoySnapPageLayout) findViewById(R.id.products_layout);
        topPage = new McoyProductDetailInfoPage(this, getcontentview());
        bottomPage = new McoyProductContentPage(this, getdetailview());
        mcoySnapPageLayout.setSnapPages(topPage, bottomPage);

        ViewGroup back = (ViewGroup) findViewById(R.id.btnCancle);  //返回键
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
            }
        });

        //分享
         share = (RelativeLayout) findViewById(R.id.share);
         share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imageUrl holds the URL of the image page the adapter created most recently. It
                // is null until a page has been created.
                showShare("https://www.goods.example/r/apps/h5/index.html#/phaseGoodsInfo/" + id,
                        shopDetail.appPhaseGoodsInfoBean.goodsName, imageUrl, true);
            }
        });

    }

    @Override
    public void initData() {

        // Fetches the phase detail off the main thread and copies it into shopDetail in
        // onPostExecute. The countdown handler calls this again to refresh the page.
        new AsyncTask<Void, Void, PhaseGoodsDetailResult>() {
            @Override
            protected PhaseGoodsDetailResult doInBackground(Void... params) {
                PhaseGoodsDetailResult phaseGoodsDetailResult = null;
                try {
                    if (getApplication() != null) {
                        JMTApplication application = (JMTApplication) getApplication();
                        phaseGoodsDetailResult = application.getJjudService().getPhaseGoodsInfo(Long.valueOf(id));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (UndeclaredThrowableException e) {
                    // Posts to handlers so the error toast shows on the main thread.
                    Message msg = new Message();
                    msg.what = NET_ERROR;
                    handlers.sendMessage(msg);
                }
                return phaseGoodsDetailResult;
            }

            @Override
            protected void onPostExecute(PhaseGoodsDetailResult result) {
                // publishDate is kept as text in this format and shown as is in the result block.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                if (result != null) {
                    if (result.isSuccess()) {
                        PhaseGoods phaseGoods = result.getPhaseGoods();
                        shopDetail.appPhaseGoodsInfoBean.companyName = phaseGoods.getCompName();
                        shopDetail.appPhaseGoodsInfoBean.compId = phaseGoods.getCompId();
                        shopDetail.appPhaseGoodsInfoBean.companyTakeAddress = phaseGoods.getTakeAddress();
                        shopDetail.appPhaseGoodsInfoBean.content = phaseGoods.getContent();
                        shopDetail.appPhaseGoodsInfoBean.favCount = phaseGoods.getFav_count();
                        // The array is sized to the image list so the loop below fills every slot.
                        shopDetail.appPhaseGoodsInfoBean.goodsImgs = new String[phaseGoods.getImgs().size()];
                        compAllGoods = phaseGoods.getCompAllGoods();
                        compFavCount = phaseGoods.getCompFavCount();
                        compLogo = phaseGoods.getCompLogo();

                        for (int i = 0; i < phaseGoods.getImgs().size(); i++) {
                            shopDetail.appPhaseGoodsInfoBean.goodsImgs[i] = (String) phaseGoods.getImgs().get(i);
                        }
                        shopDetail.appPhaseGoodsInfoBean.goodsName = phaseGoods.getName();
                        shopDetail.appPhaseGoodsInfoBean.joinCount = phaseGoods.getJoinCount();
                        shopDetail.appPhaseGoodsInfoBean.myGoldMi = phaseGoods.getMyGoldMi().toString();
                        // The long values are cast to int, so anything above Integer.MAX_VALUE
                        // wraps.
                        shopDetail.appPhaseGoodsInfoBean.phaseCount = (int) phaseGoods.getPhaseCount();
                        shopDetail.appPhaseGoodsInfoBean.phaseId = (int) phaseGoods.getId();
                        shopDetail.appPhaseGoodsInfoBean.phasePrice = String.valueOf(phaseGoods.getPhasePrice());
                        // Without a server date, publishDate keeps its earlier value.
                        if (phaseGoods.getPublishDate() != null) {
                            shopDetail.appPhaseGoodsInfoBean.publishDate = formatter.format(phaseGoods.getPublishDate());
                        }
                        shopDetail.appPhaseGoodsInfoBean.shaiCount = phaseGoods.getShaiCount();
                        shopDetail.appPhaseGoodsInfoBean.subTitle = phaseGoods.getSubName();
                        if (phaseGoods.isFaved()) {
                            shopDetail.appPhaseGoodsInfoBean.myFav = 1;
                        } else {
                            shopDetail.appPhaseGoodsInfoBean.myFav = 0;
                        }

                        // An empty or missing winner leaves the earlier winner in place.
                        if (phaseGoods.getUserMobile() != null && !"".equals(phaseGoods.getUserMobile())) {
                            shopDetail.appPhaseGoodsInfoBean.winner = phaseGoods.getUserMobile();
                        }

                        shopDetail.appPhaseGoodsInfoBean.publishDateOffset = phaseGoods.getPublishDateOffset();

                        // Hands rendering to mHandler. The message code is never inspected.
                        mHandler.sendEmptyMessage(1);
                    } else {
                        // A failed result only closes the dialog and shows no message.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                } else {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }.execute();
    }

    /**
     * Sends the follow request for this phase. On success it shows a toast and broadcasts the new
     * follow state.
     */
    private void guan(final int flag) {//关注与取消关注
        new AsyncTask<Void, Void, ActionResult>() {

            @Override
            protected ActionResult doInBackground(Void... params) {
                ActionResult actionResult = null;
                try {
                    JMTApplication application = (JMTApplication) getApplication();
                    // Both flags send the same addFav request. The flag changes nothing in the
                    // call itself.
                    actionResult = application.getJjudService().addFav(Long.valueOf(id), FavStatus.PHASE);

                } catch (IOException e) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (XmlPullParserException e) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (UndeclaredThrowableException e) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Message msg = new Message();
                    msg.what = NET_ERROR;
                    handlers.sendMessage(msg);
                }
                return actionResult;
            }

            @Override
            protected void onPostExecute(ActionResult result) {
                if (result != null) {
                    if (result.isSuccess()) {
                        // The broadcast carries the phase id, favBack 2 for unfollow or 3 for
                        // follow, and the new isFaved value, so listeners can update their own
                        // lists.
                        if (flag == 1) {
                            Toast.makeText(ZhuoShopDetailActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.setAction("RAFFLY_RECEIVER");
                            intent.putExtra("phaseId", Long.valueOf(id));
                            intent.putExtra("favBack", 2);
                            intent.putExtra("isFaved", false);
                            sendBroadcast(intent);
                        } else {
                            Toast.makeText(ZhuoShopDetailActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.setAction("RAFFLY_RECEIVER");
                            intent.putExtra("phaseId", Long.valueOf(id));
                            intent.putExtra("favBack", 3);
                            intent.putExtra("isFaved", true);
                            sendBroadcast(intent);
                        }
                    } else {
                        // The server refused the request. The icon and count already changed on
                        // tap stay as they are.
                        Toast.makeText(ZhuoShopDetailActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }


    /**
     * Supplies one page per image path, each loading from the goods host and opening the
     * full-screen gallery at its position when tapped.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private String[] urls;
        /**
         * Holds the image view of the page inflated last. It is used only inside instantiateItem.
         */
        private ImageView imageView;
        private LayoutInflater inflater;

        ImagePagerAdapter(Context context, String[] imageUrls) {
            this.inflater = ((Activity) context).getLayoutInflater();
            this.urls = imageUrls;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            View imageLayout = inflater.inflate(R.layout.util_main_gridview_item, view, false);
            imageView = (ImageView) imageLayout.findViewById(R.id.main_gridView_item_photo);
            // Also updates the activity's imageUrl, which the share button reads.
            imageUrl = "https://www.goods.example" + urls[position];
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ZhuoShopDetailActivity.this,
                            BigImgGroupActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("ydImgs", shopDetail.appPhaseGoodsInfoBean.goodsImgs);
                    startActivity(intent);
                }
            });
            Glide.with(ZhuoShopDetailActivity.this).load("https://www.goods.example" + urls[position]).error(R.drawable.img_temp)
                    .into(imageView);

            ((ViewPager) view).addView(imageLayout, 0);

            // The layout itself is the key object, which is why isViewFromObject compares by
            // equality.
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so a restore rebuilds the pages from urls.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    //设置轮播图片背景是否被选中
    private void setImageBackground(ImageView[] mImageView, int selectItems) {
        // Marks only the dot at selectItems as focused and resets all the others, so exactly one
        // dot stays highlighted.
        for (int i = 0; i < mImageView.length; i++) {
            if (i == selectItems) {
                mImageView[i].setBackgroundResource(R.drawable.goodspager_focused);
            } else {
                mImageView[i].setBackgroundResource(R.drawable.page_indicator_focused);
            }
        }
    }

    //揭晓的时间
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Redraws the countdown each time the countdown thread posts. Once the offset is used up
        // it reloads the phase so the page can switch to the result view.
        @Override
        public void handleMessage(Message msg) {
            if (countdownStopped) {
                return;
            }
            try {
                String time = time(publishDateOffset);

                //服务器时间小于等于0,刷新页面,或开奖时间到了刷新页面
                if (publishDateOffset <= 0) {
                    initData();
                } else if(time == null) {
                    initData();
                }

                // A null time sets empty text, so the countdown label clears while the reload is
                // in flight.
                shengTime.setText(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Formats milliseconds as zero-padded hours, minutes and seconds. For example, 3,725,000 gives
     * 1 hour, 62 − 60 = 2 minutes and 3725 − 3600 − 120 = 5 seconds, or "01:02:05". Zero or less
     * returns null.
     */
    public String time(long publishDateOffset) throws ParseException {

        if (publishDateOffset <= 0) {
            return null;
        } else {
            long tt = publishDateOffset;

            long t1 = tt / 60000 / 60 ;//小时数

            long t2 = tt / 60000 - (60 * t1);//分钟数

            long t3 = tt / 1000  - (60 * t1) * 60 - (60 * t2);//秒数

            String s1 = t1 + "";
            String s2 = t2 + "";
            String s3 = t3 + "";

            // Only single digits get padded, so hours above 99 print with three or more digits.
            if (s1.length() == 1) {
                s1 = "0" + s1;
            }
            if (s2.length() == 1) {
                s2 = "0" + s2;
            }
            if (s3.length() == 1) {
                s3 = "0" + s3;
            }
            return s1 + ":" + s2 + ":" + s3;
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set first so that a message arriving during teardown is ignored, and then
        // queued messages are removed.
        countdownStopped = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //开奖规则弹窗
    private void initPop() {
        // Builds the win-rules popup sized to rl_b's measured height and slides rl_b down from
        // above. Before layout that height is zero.
        View view = View.inflate(getApplicationContext(), R.layout.pop_winrules, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, rl_b.getMeasuredHeight(), true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        // Starts rl_b one full height above its place and moves it to its place over 500 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -rl_b.getMeasuredHeight(), 0);
        animation.setDuration(500);
        rl_b.startAnimation(animation);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the popup's content closes it.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    //服务
     class runTimeService extends Service {
        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            // Starts the countdown thread and returns no binder.
            new Thread(new MyThread()).start();
            return null;
        }

        public class MyThread implements Runnable {
            @Override
            public void run() {
                // Runs until the offset is used up or the activity is destroyed, once a second.
                while (publishDateOffset > 0 && !countdownStopped) {
                    try {
                        Thread.sleep(1000);
                        // Clamps at zero, so a remainder under one second ends the loop after this
                        // tick.
                        if (publishDateOffset >= 1000) {
                            publishDateOffset -= 1000;
                        } else {
                            publishDateOffset = 0;
                        }
                        Message msg = new Message();
                        // The value 10 is never checked by the handler. Any message triggers a
                        // redraw.
                        msg.what = 10;    //消息(一个整型值)
                        handler.sendMessage(msg);
                    } catch (Exception e) {

                    }
                }
            }
        }
    }
}
