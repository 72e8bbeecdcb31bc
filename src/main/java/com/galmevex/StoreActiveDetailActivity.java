/*
 * Shows the detail page for one company activity chosen by the "id" intent extra: it loads the
 * record in the background, fills the text views and a self-advancing banner, and lets a user with
 * a mobile number sign up through a confirmation dialog. A main-thread Handler advances the banner
 * every 3 seconds and shows network-error toasts posted from worker threads. initView must run
 * before initData, because the async result writes into the views and the pager that initView
 * looks up. The banner URLs, image views and indicator dots are shared state that each load
 * rebuilds. A sign-up that fails with error messages reloads the data and sends a broadcast.
 */
package com.galmevex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.bean.CompanyActivityBean;
import cn.melvoto.api.jjud.result.CompanyActivityInfoResult;

import com.bumptech.glide.Glide;
import com.galmevex.base.BaseActivity;
import com.galmevex.ui.LoginActivity;
import com.galmevex.utils.DensityUtil;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.jjudAlertDialog;
import com.galmevex.view.BannerViewPager;
import com.galmevex.view.FixedSpeedScroller;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class StoreActiveDetailActivity extends BaseActivity {
    private TextView tv_name, tv_sponsor, tv_time, tv_address, tv_payway, tv_paytext, tv_parknum, tv_totalnum, tv_intro, tv_benefit, tv_takepart, confirm, cancle;
    /**
     * Activity id read from the intent in onCreate; it is 0 when the extra is absent, and both
     * service calls send it.
     */
    private long id;
    private jjudAlertDialog alertDialog;
    private ArrayList<ImageView> imageViewArrayList = new ArrayList<>();
    private BannerViewPager viewPager;
    private LinearLayout ll_pointgroup;
    /**
     * Pixel distance between the left edges of two adjacent indicator dots, measured after layout
     * and used to slide the grey dot.
     */
    private int width;
    private View v_greypoint;
    private List<String> bannerList = new ArrayList<>();
    /**
     * Message code for one banner step; each step re-posts itself, so the loop runs until
     * onDestroy clears the queue.
     */
    public static final int ADV = 3;      //ViewPager自动轮播图
    private final int ERROR = 8082;     //网络异常

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * messages sent from doInBackground are handled on the UI thread, where views and toasts may
     * be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADV:       //viewPager自动轮播
                    int viewPosition = viewPager.getCurrentItem();
                    // Wraps to the first page after the last: with 3 banners the order is 0, 1, 2,
                    // 0, ...
                    if (viewPosition < bannerList.size() - 1) {
                        viewPosition++;
                    } else {
                        viewPosition = 0;
                    }
                    viewPager.setCurrentItem(viewPosition);
                    handler.sendEmptyMessageDelayed(ADV, 3000);
                    break;

                case ERROR:     //网络异常
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the window feature cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_store_active_detail);
        id = getIntent().getLongExtra("id", 0);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending ADV message so the rotation stops and no callback touches this
        // activity's views after it is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void initView() {
        LinearLayout ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
        ll_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
            }
        });

        viewPager = (BannerViewPager) findViewById(R.id.viewPager);
        ll_pointgroup = (LinearLayout) findViewById(R.id.ll_pointgroup);
        v_greypoint = findViewById(R.id.v_greypoint);

        //给viewPager设置屏幕宽高比
        RelativeLayout.LayoutParams ls = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        //以test_banner图片的固有高度为基准
        ls.height = getResources().getDrawable(R.drawable.test_banner).getIntrinsicHeight();
        //以test_banner图片的固有宽度为基准
        ls.width = getResources().getDrawable(R.drawable.test_banner).getIntrinsicWidth();
        //获取屏幕宽度
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int windowWidth = wm.getDefaultDisplay().getWidth();
        // Keeps that ratio at full screen width, e.g. a 720x300 drawable on a 1080 px screen gives
        // 300 * 1080 / 720 = 450 px high.
        ls.height = ls.height * windowWidth / ls.width;
        viewPager.setLayoutParams(ls);
        viewPager.setMinimumHeight(ls.height);

        //发送Handler自动轮播图片
        Message msg = Message.obtain();
        msg.what = ADV;
        // Starts the rotation loop; the handler re-posts ADV itself after every step.
        handler.sendEmptyMessageDelayed(ADV, 3000);

        //控制ViewPager滑动速度
        try {
            // Swaps ViewPager's private mScroller field for a FixedSpeedScroller by reflection, so
            // page changes take 300 ms; if the field cannot be found or set, the exception is
            // printed and the default scroller stays.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), new AccelerateInterpolator());
            field.set(viewPager, scroller);
            scroller.setmDuration(300);
        } catch (Exception e) {
            e.printStackTrace();
        }


        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sponsor = (TextView) findViewById(R.id.tv_sponsor);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_payway = (TextView) findViewById(R.id.tv_payway);
        tv_paytext = (TextView) findViewById(R.id.tv_paytext);
        tv_parknum = (TextView) findViewById(R.id.tv_parknum);
        tv_totalnum = (TextView) findViewById(R.id.tv_totalnum);
        tv_intro = (TextView) findViewById(R.id.tv_intro);
        tv_benefit = (TextView) findViewById(R.id.tv_benefit);
        tv_takepart = (TextView) findViewById(R.id.tv_takepart);

    }

    @Override
    public void initData() {
        // The fetch runs on a worker thread, and onPostExecute runs on the UI thread, where all
        // view updates happen.
        new AsyncTask<Void, Void, CompanyActivityInfoResult>() {
            @Override
            protected CompanyActivityInfoResult doInBackground(Void... params) {
                CompanyActivityInfoResult result = null;

                try {
                    JMTApplication app = (JMTApplication) getApplication();
                    result = app.getJjudService().getCompanyActivityInfo(id);

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (UndeclaredThrowableException e) {
                    Message message = new Message();
                    message.what = ERROR;
                    handler.sendMessage(message);
                }
                return result;
            }

            @Override
            protected void onPostExecute(CompanyActivityInfoResult result) {
                Message msg = Message.obtain();
                if (result != null && result.isSuccess()) {
                    final CompanyActivityBean compAct = result.getCompanyActivityBean();

                    // initData can run again after a failed sign-up, so the old banners, image
                    // views, dots and page listeners are cleared first; otherwise each reload
                    // would add duplicates.
                    bannerList.clear();
                    imageViewArrayList.clear();
                    ll_pointgroup.removeAllViews();
                    viewPager.clearOnPageChangeListeners();
                    // The first banner is always added; the second and third only when they are
                    // not empty, so the list holds 1 to 3 entries.
                    bannerList.add(compAct.getBanner1());
                    if (!compAct.getBanner2().equals("")) {
                        bannerList.add(compAct.getBanner2());
                    }

                    if (!compAct.getBanner3().equals("")) {
                        bannerList.add(compAct.getBanner3());
                    }
                    // Builds the image views before the adapter is set, because instantiateItem
                    // reads them by position.
                    initViewPagerImage();

                    viewPager.setAdapter(pagerAdapter);
                    viewPager.addOnPageChangeListener(new viewPagerListener());

                    tv_name.setText(compAct.getName());
                    tv_sponsor.setText(compAct.getSponsor());
                    if ("".equals(compAct.getEndDate())) {
                        // Only the first ten characters of each date are shown; with no end date
                        // only the start is shown, otherwise "start ~ end".
                        tv_time.setText(compAct.getStartDate().substring(0, 10));
                    } else {
                        tv_time.setText(compAct.getStartDate().substring(0, 10) + " ~ " + compAct.getEndDate().substring(0, 10));
                    }
                    tv_address.setText(compAct.getAddress());
                    if (compAct.isNeedPay()) {
                        tv_payway.setText("付费");
                    } else {
                        tv_payway.setText("免费");
                    }

                    if ("".equals(compAct.getPayText())) {
                        tv_paytext.setText("无");
                    } else {
                        tv_paytext.setText(compAct.getPayText());
                    }
                    tv_parknum.setText(compAct.getJoinCount());

                    // A maximum of "0" leaves tv_totalnum as the layout has it, so no "/max"
                    // suffix appears.
                    if (!"0".equals(compAct.getJoinMax())) {
                        tv_totalnum.setText("/" + compAct.getJoinMax());
                    }

                    tv_intro.setText(compAct.getContent());

                    if ("".equals(compAct.getBenefit())) {
                        tv_benefit.setText("无");
                    } else {
                        tv_benefit.setText(compAct.getBenefit());
                    }


                    // Order of checks: already joined wins, then an empty status string means
                    // sign-up is open, and any other status text is shown as a disabled grey
                    // label.
                    if ("1".equals(compAct.getHasJoin())) {
                        tv_takepart.setText("已报名");
                        tv_takepart.setBackgroundColor(getResources().getColor(R.color.text_gray));
                    } else if ("".equals(compAct.getStatusString())) {
                        tv_takepart.setText("点击报名");
                        tv_takepart.setBackgroundColor(getResources().getColor(R.color.red));
                        tv_takepart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A non-null, non-empty mobile number counts as logged in and
                                // opens the sign-up dialog; otherwise the prompt offers to open
                                // LoginActivity.
                                if (SingleManager.getInstance().getCurrentUser().getMobile() != null && !("").equals(SingleManager.getInstance().getCurrentUser().getMobile())) {
                                    initDialog();
                                } else {
                                    alertDialog = new jjudAlertDialog(StoreActiveDetailActivity.this, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(StoreActiveDetailActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            alertDialog.dismiss();
                                        }
                                    }, true, "您还未登录,是否登录", R.drawable.dialog_question, "确定");
                                    alertDialog.show();
                                }
                            }
                        });
                    } else if (!"".equals(compAct.getStatusString())) {
                        tv_takepart.setText(compAct.getStatusString());
                        tv_takepart.setBackgroundColor(getResources().getColor(R.color.text_gray));
                        tv_takepart.setTextColor(Color.WHITE);
                    }

                }


                handler.sendMessage(msg);
            }
        }.execute();
    }

    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // Reports at least one page even when the list is empty.
            return bannerList.size() > 0 ? bannerList.size() : 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The ImageViews are built once per load and only attached and detached here, never
            // recreated per page.
            container.addView(imageViewArrayList.get(position));
            return imageViewArrayList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };


    class viewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //position ：当前页面，及你点击滑动的页面   positionOffset：当前页面偏移的百分比
            // postionOffsetPixels:当前页面偏移的像素位置
            //移动的距离
            int moveWidth = (int) (width * positionOffset) + width * position;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_greypoint.getLayoutParams();
            layoutParams.leftMargin = moveWidth;
            v_greypoint.setLayoutParams(layoutParams);
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * 初始化viewPager中的图片
     */
    private void initViewPagerImage() {
        // A single banner gets no indicator: the grey dot is hidden, no dots are added, and no
        // spacing is measured.
        if (bannerList.size() == 1) {
            v_greypoint.setVisibility(View.GONE);
            for (int i = 0; i < bannerList.size(); i++) {
                ImageView image = new ImageView(this);
                // skipMemoryCache(true) makes Glide bypass its memory cache, so each reload
                // fetches the image again from disk or network.
                Glide.with(getApplicationContext())
                        .load("https://www.banner-host.example" + bannerList.get(i))
                        .skipMemoryCache(true)
                        .into(image);
                imageViewArrayList.add(image);
            }

        } else {
            v_greypoint.setVisibility(View.VISIBLE);
            for (int i = 0; i < bannerList.size(); i++) { //向viewPager中添加所有图片并解析显示
                ImageView image = new ImageView(this);
                Glide.with(getApplicationContext())
                        .load("https://www.banner-host.example" + bannerList.get(i))
                        .skipMemoryCache(true)
                        .into(image);
                imageViewArrayList.add(image);
            }
            for (int i = 0; i < bannerList.size(); i++) { //向线性布局中动态添加灰色小点
                View point = new View(this);
                point.setBackgroundResource(R.drawable.shape_advpoint_grey);
                // Each dot is 5 dp square; the gap below is 15 raw pixels, not dp.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getApplicationContext(), 5), DensityUtil.dip2px(getApplicationContext(), 5));
                if (i > 0) {
                    params.leftMargin = 15;
                }
                point.setLayoutParams(params);
                ll_pointgroup.addView(point);
            }

            /**
             * 测量相邻两个小点之间的间距
             */
            ll_pointgroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the measurement happens once rather than on every later
                    // layout pass.
                    ll_pointgroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    width = ll_pointgroup.getChildAt(1).getLeft() - ll_pointgroup.getChildAt(0).getLeft();
                }
            });
        }
    }

    private void initDialog() {

        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        LayoutInflater dialog = LayoutInflater.from(this);
        View dialogView = dialog.inflate(R.layout.dialog_takepart, null);
        dlg.setView(dialogView);
        Window window = dlg.getWindow();
        // The dialog is shown before its window content is replaced; the views read below come
        // from the window after setContentView.
        dlg.show();
        dlg.setCancelable(false);
        window.setContentView(R.layout.dialog_takepart);

        //设置宽度
        WindowManager.LayoutParams params = window.getAttributes();
        // Makes the dialog as wide as the screen.
        params.width = getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(params);

        //获取dialog控件 ，并赋值
        TextView dialog_name = (TextView) window.findViewById(R.id.dialog_name);
        TextView dialog_sponsor = (TextView) window.findViewById(R.id.dialog_sponsor);
        TextView dialog_time = (TextView) window.findViewById(R.id.dialog_time);
        TextView dialog_address = (TextView) window.findViewById(R.id.dialog_address);
        // Copies the texts already rendered on the page, so the dialog shows what the last
        // successful load filled in.
        dialog_name.setText(tv_name.getText().toString());
        dialog_sponsor.setText(tv_sponsor.getText().toString());
        dialog_time.setText(tv_time.getText().toString());
        dialog_address.setText(tv_address.getText().toString());

        cancle = (TextView) window.findViewById(R.id.cancle);
        confirm = (TextView) window.findViewById(R.id.confirm);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the sign-up on a worker thread; a network failure reuses the ERROR toast
                // path from initData.
                new AsyncTask<Void, Void, ActionResult>() {

                    @Override
                    protected ActionResult doInBackground(Void... params) {
                        ActionResult result = null;

                        try {
                            JMTApplication app = (JMTApplication) getApplication();
                            result = app.getJjudService().enteredCompanyActivity(id);

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (UndeclaredThrowableException e) {
                            Message message = new Message();
                            message.what = ERROR;
                            handler.sendMessage(message);
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(ActionResult result) {
                        if (result != null) {
                            if (result.isSuccess() == true) {
                                dlg.dismiss();
                                tv_takepart.setText("报名成功");
                                tv_takepart.setTextColor(Color.WHITE);
                                tv_takepart.setBackgroundColor(getResources().getColor(R.color.text_gray));
                                // Disabling the button after success stops a second sign-up from
                                // this screen.
                                tv_takepart.setClickable(false);
                                tv_takepart.setEnabled(false);
                                // Adds one to the shown join count, e.g. "12" becomes "13"; the
                                // text must parse as an integer.
                                tv_parknum.setText((Integer.valueOf(tv_parknum.getText().toString()) + 1) + "");

                                Intent intent = new Intent();
                                // Broadcasts the activity id as a long extra so other registered
                                // receivers can update after a successful sign-up.
                                intent.setAction("TAKEPART_RECEIVER");
                                intent.putExtra("id", Long.valueOf(id));
                                sendBroadcast(intent);

                            } else {
                                dlg.dismiss();
                                // On failure the dialog always closes, but only a result that
                                // carries error messages shows the first one, reloads the page and
                                // sends the FULLTAKEPART_RECEIVER broadcast; a failure without
                                // messages does nothing more.
                                if (result.getActionErrors() != null && result.getActionErrors().size() > 0) {
                                    Toast.makeText(getApplicationContext(), result.getActionErrors().get(0), Toast.LENGTH_SHORT).show();
                                    initData();

                                    Intent intent = new Intent();
                                    intent.setAction("FULLTAKEPART_RECEIVER");
                                    intent.putExtra("id", Long.valueOf(id));
                                    sendBroadcast(intent);
                                }
                            }
                        }
                    }
                }.execute();
            }
        });

        // Cancelling only closes the dialog; nothing is sent.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

    }
}
