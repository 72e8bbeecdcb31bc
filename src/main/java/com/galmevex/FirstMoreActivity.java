/*
 * Shows a paged list of companies for one topic, whose id and title arrive in the launching
 * Intent, and lets the user pull down to reload or pull up for the next page. initData fetches one
 * page of 15 rows on a background AsyncTask through the application's service and appends the rows
 * to moreList. It then posts a result code to the handler, which shows the list, hides the loading
 * layout and toasts a status. pageIndex and pageCount are inherited from BaseActivity and shared
 * by the refresh listener, initData and onResume. Tapping a row opens a detail screen chosen from
 * the row's VIP and interface flags.
 */
package com.galmevex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.FirstPagerButtom;
import cn.melvoto.api.jjud.result.FirstPagerMoreResult;

import com.bumptech.glide.Glide;
import com.galmevex.base.BaseActivity;
import com.galmevex.fragment.OrderFragment;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Keeps the fetched rows in moreList, which the inner adapter reads directly, so every change to
 * the list is followed by notifyDataSetChanged on the handler.
 */
public class FirstMoreActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton ib_back;
    private LinearLayout frag_ll;
    private PullToRefreshListView ptr_firstmore;
    private ImageView iv_firstmore_search;
    private FirstMoreAdapter moreAdapter;
    private TextView tv_firstmore_title;
    /**
     * Topic id read from the launching Intent and sent with every page request.
     */
    private long topic_id;
    /**
     * startTime and endTime bracket one service call so onPostExecute can detect a slow response.
     */
    private long startTime;
    private long endTime;
    /**
     * Accumulates rows across pages and is cleared only when page 1 returns a non-empty result.
     */
    private List<FirstPagerButtom> moreList = new ArrayList<FirstPagerButtom>();
    /**
     * Result codes posted by initData: 1 means rows were added, 2 means no further page (sent by
     * pull-up), 3 means page 1 was empty or the server reported failure, and NET_ERROR is sent
     * from the background thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                //获取数据成功，设置视图显示数据
                case 1:
                    ptr_firstmore.setVisibility(View.VISIBLE);
                    frag_ll.setVisibility(View.GONE);
                    moreAdapter.notifyDataSetChanged();

                    break;
                //没有更多数据
                case 2:
                    ptr_firstmore.setVisibility(View.VISIBLE);
                    ShowToast("暂无更多数据");
                    // Pull-up never starts a fetch in this case, so the refresh indicator has to
                    // be stopped here.
                    ptr_firstmore.onRefreshComplete();
                    break;
                //首次加载为空或获取失败
                case 3:
                    ptr_firstmore.setVisibility(View.VISIBLE);
                    frag_ll.setVisibility(View.GONE);
                    moreAdapter.notifyDataSetChanged();
                    ShowToast("暂无数据");
                    break;
                // Hides only the loading layout and leaves the list's visibility unchanged.
                case NET_ERROR:
                    frag_ll.setVisibility(View.GONE);
                    ShowToast("请检查网络");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 取消title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_firstmore);
        initView();
        // The loading layout stays visible until the handler receives a result code.
        frag_ll.setVisibility(View.VISIBLE);
        initData();

    }

    /**
     * 找View
     */
    @Override
    public void initView() {
        // 获取Intent对象
        Intent intent = getIntent();
        // 获取传递过来的值
        topic_id = intent.getLongExtra("topic_id", 123);
        // The name extra becomes the screen title.
        String name = intent.getStringExtra("name");
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
        tv_firstmore_title = (TextView) findViewById(R.id.tv_firstmore_title);
        iv_firstmore_search = (ImageView) findViewById(R.id.iv_firstmore_search);
        iv_firstmore_search.setOnClickListener(this);
        tv_firstmore_title.setText(name);
        frag_ll = (LinearLayout) findViewById(R.id.frag_ll);
        ptr_firstmore = (PullToRefreshListView) findViewById(R.id.ptr_firstmore);
        // The list stays hidden until the first result arrives; handler codes 1, 2 and 3 make it
        // visible.
        ptr_firstmore.setVisibility(View.GONE);
        // BOTH enables pull-down to reload and pull-up to load more.
        ptr_firstmore.setMode(PullToRefreshBase.Mode.BOTH);
        moreAdapter = new FirstMoreAdapter();
        ptr_firstmore.setAdapter(moreAdapter);
        ptr_firstmore.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉刷新listview
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarting from page 1 makes initData clear moreList once the new rows arrive.
                pageIndex = 1;
                initData();
            }

            // 上拉刷新
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When the last page is already loaded, the helper code 2 is posted instead of a
                // fetch. For example, with pageCount 3 and pageIndex 3 the user gets the "no more
                // data" toast.
                if (pageCount == pageIndex) {
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);

                } else {
                    pageIndex++;
                    initData();
                }
            }
        });
        //条目点击事件
        ptr_firstmore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of moreList, so the first data row arrives as
                // position 1.
                FirstPagerButtom firstPagerButtom = moreList.get(position - 1);
                //判断是否是云vip联盟专区
                if ("1".equals(firstPagerButtom.getComp_yunVip())) {
                    //判断type为0，展示商铺详情页面-云VIP部分
                    if ("0".equals(firstPagerButtom.getComp_interface())) {
                        //判断是否开通VIP功能
                        if (firstPagerButtom.isVip()) {
                            // In the VIP-union zone, interface values "0" and "1" route the same
                            // way: a VIP company opens the VIP store page with id and name,
                            // otherwise the cloud shop page with id only.
                            startActivity(new Intent(FirstMoreActivity.this,VipStoreDetailActivity.class).putExtra("compId", firstPagerButtom.getCompany_id()).putExtra("compName",firstPagerButtom.getCompany_name()));
                            FirstMoreActivity.this.overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                        }else{
                            startActivity(new Intent(FirstMoreActivity.this,CloudShopDetailActivity.class).putExtra("compId", firstPagerButtom.getCompany_id()));
                            FirstMoreActivity.this.overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                        }
                        //判断type为1，展示商铺详情页面-云VIP部分
                    } else if ("1".equals(firstPagerButtom.getComp_interface())) {
                        //判断是否开通VIP功能
                        if (firstPagerButtom.isVip()) {
                            startActivity(new Intent(FirstMoreActivity.this,VipStoreDetailActivity.class).putExtra("compId", firstPagerButtom.getCompany_id()).putExtra("compName",firstPagerButtom.getCompany_name()));
                            FirstMoreActivity.this.overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                        }else{
                            startActivity(new Intent(FirstMoreActivity.this,CloudShopDetailActivity.class).putExtra("compId", firstPagerButtom.getCompany_id()));
                            FirstMoreActivity.this.overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                        }
                        //判断type为2，展示会员专区
                    } else if ("2".equals(firstPagerButtom.getComp_interface())) {
                        // Interface "2" opens the same screen in both zones and passes no company
                        // data.
                        startActivity(new Intent(FirstMoreActivity.this, CMPointInputActivity.class));
                        FirstMoreActivity.this.overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                    }
                    //其他专区
                } else {
                    //判断type为0，展示推荐商铺详情页面
                    if ("0".equals(firstPagerButtom.getComp_interface())) {
                        // Outside the VIP-union zone only interface "0" and "2" are handled; any
                        // other value ignores the tap.
                        startActivity(new Intent(FirstMoreActivity.this,RecomStoreDetailActivity.class).putExtra("compId", firstPagerButtom.getCompany_id()));
                        FirstMoreActivity.this.overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                        //判断type为2，展示会员专区
                    } else if ("2".equals(firstPagerButtom.getComp_interface())) {
                        startActivity(new Intent(FirstMoreActivity.this, CMPointInputActivity.class));
                        FirstMoreActivity.this.overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                    }

                }

            }
        });

    }

    /**
     * 找数据
     */
    @Override
    public void initData() {
        //开始时间
        startTime = System.currentTimeMillis();
        //头部专区更多信息
        new AsyncTask<Void, Void, FirstPagerMoreResult>() {
            // Runs off the UI thread, so every view update is deferred to onPostExecute or the
            // handler.
            @Override
            protected FirstPagerMoreResult doInBackground(Void... voids) {
                FirstPagerMoreResult firstpagerMoreResult = null;
                try {
                    JMTApplication application = (JMTApplication) getApplication();
                    //调用接口参数，topic_id，Pager类
                    firstpagerMoreResult = application.getJjudService().getfirstmoreList(topic_id, new Pager(pageIndex,15));
                    // endTime is set only when the call returns; if it throws, the result stays
                    // null and no slow-network check runs.
                    endTime = System.currentTimeMillis();

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (UndeclaredThrowableException e) {
                    // Network failure wrapped by the service proxy is reported through the
                    // handler; IO and XML parse errors are only logged.
                    Message msg = new Message();
                    msg.what = NET_ERROR;
                    handler.sendMessage(msg);
                }
                // A null result makes onPostExecute skip all messages and only end the refresh.
                return firstpagerMoreResult;
            }

            @Override
            protected void onPostExecute(FirstPagerMoreResult firstpagerMoreList) {
                if (firstpagerMoreList != null) {
                    // msg.what starts at 0, which matches no handler case, so an empty later page
                    // posts a message that changes nothing.
                    Message msg = Message.obtain();
                    if (firstpagerMoreList.isSuccess()) {
                        //pageCount存入解析对象中pagecount
                        pageCount = firstpagerMoreList.getPageInfo().getPageCount();
                        //判断获取的更多专区列表是否为空
                        if (firstpagerMoreList.getfirstmoreList().size() == 0) {
                            //第一次加载，空页面
                            if (pageIndex == 1) {
                                // An empty page 1 still triggers notifyDataSetChanged, but
                                // moreList is not cleared, so rows from an earlier load stay
                                // visible.
                                msg.what = 3;

                            } else {
                                ShowToast("暂无更多数据");
                            }
                            //获取对象成功
                        } else {
                            // Page 1 replaces the rows instead of appending them, which keeps a
                            // pull-down from duplicating entries.
                            if (pageIndex == 1) {
                                moreList.clear();
                            }
                            moreList.addAll(firstpagerMoreList.getfirstmoreList());
                            msg.what = 1;
                        }
                        //判断网络状态
                        if (endTime - startTime > 10 * 1000) {
                            // The threshold is 10 seconds. For example, a start of 1000 ms and an
                            // end of 12500 ms gives 11500, which shows the toast.
                            ShowToast("当前网络环境较差");
                        }
                    } else {
                        // A reply with the success flag off is treated like an empty first page.
                        msg.what = 3;
                    }
                    handler.sendMessage(msg);
                }
                // Runs on every result, including null, so the pull indicator never stays
                // spinning.
                ptr_firstmore.onRefreshComplete();

            }
        }.execute();
    }

    //回到详情页面更新
    @Override
    protected void onResume() {
        // Reloads from page 1 each time the screen returns to the foreground, so changes made in a
        // detail screen are shown.
        super.onResume();
        //调用initdata接口方法展示数据
        pageIndex = 1;
        initData();
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                // Uses the back animation pair, unlike the forward transitions used when opening
                // detail screens.
                overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
                break;
            case R.id.iv_firstmore_search:
                Intent intent = new Intent(this, FirstMoreSearchActivity.class);
                startActivity(intent);
                break;
        }
    }
    /**
     * 展示云VIP特权专区
     */
    public class FirstMoreAdapter extends BaseAdapter {

        /**
         * The adapter holds no data of its own; the count always reflects the activity's moreList.
         */
        @Override
        public int getCount() {
            return moreList != null ? moreList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null, so callers must read rows from moreList by position as getView and the
            // click listener do.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //获取屏幕密度
            DisplayMetrics metric = FirstMoreActivity.this.getResources().getDisplayMetrics();
            int densityDpi = metric.densityDpi;
            ViewHolder viewHolder = null;
            //判断convertView是否存在
            if (convertView == null) {
                // The ViewHolder caches the child views on the recycled row through its tag, so
                // findViewById runs only when a row is first inflated.
                convertView = LayoutInflater.from(FirstMoreActivity.this).inflate(R.layout.item_firstpager_more, null);
                viewHolder = new ViewHolder();

                viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                viewHolder.tv_vip_privilege = (TextView) convertView.findViewById(R.id.tv_vip_privilege);
                viewHolder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                viewHolder.ll_isVip = (LinearLayout) convertView.findViewById(R.id.ll_isVip);
                viewHolder.ll_child_body = (LinearLayout) convertView.findViewById(R.id.ll_child_body);
                viewHolder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
                convertView.setTag(viewHolder);
            } else {
                //convertView存在重用convertView，取出viewHolder
                viewHolder = (ViewHolder) convertView.getTag();
            }

            FirstPagerButtom firstPagerButtom = (FirstPagerButtom) moreList.get(position);
            // Image paths from the server are relative and are prefixed with the fixed host; both
            // images use the shared rounded transform, with argument 2 for the image and 3 for the
            // logo.
            Glide.with(FirstMoreActivity.this).load("https://www.appserver.example" + firstPagerButtom.getCompany_image()).transform(new OrderFragment.GlideRoundTransform(FirstMoreActivity.this, 2)).into(viewHolder.iv_image);
            viewHolder.tv_vip_privilege.setText(firstPagerButtom.getVip_privilege());

            Glide.with(FirstMoreActivity.this).load("https://www.appserver.example" + firstPagerButtom.getCompany_logo()).transform(new OrderFragment.GlideRoundTransform(FirstMoreActivity.this, 3)).into(viewHolder.iv_logo);
            viewHolder.tv_name.setText(firstPagerButtom.getCompany_name());
            // Wraps the stored count in brackets with a unit suffix, e.g. 12 becomes "(12家)".
            viewHolder.tv_count.setText("(" + firstPagerButtom.getStored_count() + "家)");
            // Reset to visible first because a recycled row may still have the badge hidden from
            // an earlier non-VIP company.
            viewHolder.ll_isVip.setVisibility(View.VISIBLE);
            if (!firstPagerButtom.isVip()) {
                viewHolder.ll_isVip.setVisibility(View.GONE);
            }


            return convertView;
        }

        /**
         * Holds references to a row's child views so getView can refill a recycled row without
         * looking them up again.
         */
        class ViewHolder {
            ImageView iv_image, iv_logo, iv_line;
            TextView tv_name, tv_count, tv_vip_privilege;
            LinearLayout ll_child_body, ll_isVip;
        }
    }

}
