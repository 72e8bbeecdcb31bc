/*
 * Shows a paged grid of goods for one topic and lets the user mark goods as followed. initData
 * loads a page of 16 goods from the application's service in an AsyncTask, and pageIndex picks the
 * page. Page 1 replaces the contents of the shared ZhuoShop list and later pages append to it. The
 * adapter reads the same list, so each change is followed by notifyDataSetChanged through
 * mHandler. guan sends a RAFFLY_RECEIVER broadcast, and the receiver registered in onCreate
 * updates the matching item's myFav and favCount. The receiver is unregistered in onDestroy.
 */
package com.galmevex.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.FavStatus;
import cn.melvoto.api.jjud.result.GoodsListResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.ZhuoShopAdapter;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.ZhuoShop;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshGridView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 我的关注主题隶属商品列表
 */
public class ZhuoJiangShopActivity extends BaseActivity{
    private PullToRefreshGridView mGridView;
    private ImageView iv_default;
    private ZhuoShopAdapter adapter;
    private TextView topic_name;
    private ProgressDialog dialog;
    /**
     * Topic id taken from the launching intent, or 0 when the extra is absent, and passed to every
     * page request.
     */
    private int id ;
    private String name;
    /**
     * 1-based page number sent in the Pager; when it is 1, onPostExecute clears the list before
     * adding results, so a reload replaces the grid instead of growing it.
     */
    private int pageIndex = 1;
    /**
     * The same instance is given to the adapter, so its phaseGoodsBean list is changed in place
     * and never reassigned.
     */
    private ZhuoShop shops = new ZhuoShop();
    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity, which
     * is the main thread. Background code can post to it to touch views: 1 means data changed, 3
     * means the last page was reached, 11 means a follow action failed, and NET_ERROR switches to
     * the retry image.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: //有数据
                adapter.notifyDataSetChanged();
                mGridView.onRefreshComplete();
                break;
            case 3: //暂无更多商品
                Toast.makeText(ZhuoJiangShopActivity.this, "无更多商品！", Toast.LENGTH_SHORT).show();
                mGridView.onRefreshComplete();
                break;
            case 10: // 关注成功
                if (msg.arg1 == 1) {
                    Toast.makeText(ZhuoJiangShopActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ZhuoJiangShopActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case 11: // 操作失败
                Toast.makeText(ZhuoJiangShopActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                break;
            case NET_ERROR: //请求异常
                // 8 is View.GONE, so the grid is hidden and takes no space while the retry image
                // shows.
                mGridView.setVisibility(8);
                iv_default.setVisibility(View.VISIBLE);
                iv_default.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retrying starts again from page 1 so the list is rebuilt rather than
                        // appended to.
                        pageIndex = 1;
                        initData();
                    }
                });
                Toast.makeText(ZhuoJiangShopActivity.this, R.string.task_error, Toast.LENGTH_SHORT).show();
                break;
            default: // 其余都没有更多数据
                Toast.makeText(ZhuoJiangShopActivity.this, "暂无更多商品", Toast.LENGTH_SHORT).show();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册接收器
        IntentFilter intentFilter = new IntentFilter();
        // The receiver is registered before the layout exists; it only touches views through
        // adapter after data is loaded.
        intentFilter.addAction("RAFFLY_RECEIVER");
        rafflyGoodsReceiver = new RafflyGoodsReceiver();
        registerReceiver(rafflyGoodsReceiver, intentFilter);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zhuojiang_shop);
        this.id = getIntent().getIntExtra("id", 0);
        // Falls back to a fixed title when no name extra is given; a non-empty topic name from the
        // server replaces it later.
        if(getIntent().getStringExtra("name") != null) {
            this.name = getIntent().getStringExtra("name");
        } else {
            this.name = "主题商品";
        }

        // Shown only for the first load; onPostExecute dismisses it on both success and failure.
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载中..");
        dialog.show();

        initView();
        initData();
    }
    @Override
    public void initView() {
        iv_default = (ImageView) findViewById(R.id.iv_default);
        topic_name = (TextView) findViewById(R.id.topic_name);
        mGridView = (PullToRefreshGridView) findViewById(R.id.meigrid);
        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                pageIndex = 1;
                mGridView.setMode(PullToRefreshBase.Mode.BOTH);
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // If the page just shown is the last one (for example pageCount 3 and pageIndex
                // 3), pulling up is turned off and message 3 shows the no-more toast. The code
                // then still increments pageIndex and requests a page.
                if(pageCount == pageIndex) {
                    mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mHandler.sendEmptyMessage(3);
                }
                pageIndex++;
                initData();
            }
        });
        adapter = new ZhuoShopAdapter(ZhuoJiangShopActivity.this, shops);
        mGridView.setAdapter(adapter);
        //商品的点击
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
                Intent intent = new Intent(ZhuoJiangShopActivity.this, MyParkDetail.class);
                // The grid position indexes phaseGoodsBean directly; phaseId is passed on as a
                // string extra.
                intent.putExtra("id", shops.phaseGoodsBean.get(arg2).phaseId+"");
                startActivity(intent);
                overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
            }
        });
        //返回上一页
        ViewGroup back = (ViewGroup) findViewById(R.id.btnCancle);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
            }
        });
    }

    @Override
    public void initData() {
        // doInBackground runs off the main thread and must not touch views; onPostExecute runs on
        // the main thread with its return value.
        new AsyncTask<Void, Void, GoodsListResult>() {
            @Override
            protected GoodsListResult doInBackground(Void... args) {
                GoodsListResult t = null;
                try {
                    JMTApplication app = (JMTApplication) getApplication();
                    // Fixed page size of 16 items per request.
                    t = app.getJjudService().getTopicPhaseGoodsList(id, new Pager(pageIndex,16));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (UndeclaredThrowableException e) {
                    Message m = new Message();
                    m.what =NET_ERROR;
                    mHandler.sendMessage(m);
                }
                return t;
            }

            protected void onPostExecute(GoodsListResult result) {
                if (result != null && result.isSuccess()) {
                    // Stored for the last-page check in onPullUpToRefresh.
                    pageCount = result.getPageInfo().getPageCount();
                    if (pageIndex == 1) {
                        shops.phaseGoodsBean.clear();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    // A null or empty topic name from the server keeps the current title.
                    if(result.getTopicName() != null && result.getTopicName().length()>0) {
                        name = result.getTopicName();
                    }
                    topic_name.setText(name);
                    // Adds this page's goods to the shared list; message 1 then refreshes the grid
                    // and ends the pull animation.
                    shops.transformList(result.getGoodsList());
                    mHandler.sendEmptyMessage(1);
                } else {
                    // On failure or a null result the list is left unchanged and only the
                    // pull-to-refresh state is reset.
                    mGridView.onRefreshComplete();
                }
                // Covers the failure path, where the earlier dismiss inside the page 1 branch was
                // not reached.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }.execute();
    }
    //关注或取消关注工具(plusminus->1取消关注，2添加关注)
    public void guan(final String id, final int plusminus) {
        // plusminus 1 means the item was followed and is being unfollowed; any other value is
        // treated as a new follow. The same addFav call with FavStatus.PHASE is made in both
        // cases, and plusminus only chooses the toast and the favBack value broadcast.
        new AsyncTask<Void, Void, ActionResult>() {
            protected ActionResult doInBackground(Void... params) {
                ActionResult t = null;
                try {
                    JMTApplication app = (JMTApplication) getApplication();
                    t = app.getJjudService().addFav(Long.valueOf(id),
                            FavStatus.PHASE);
                    
                } catch (IOException e) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (XmlPullParserException e) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    e.printStackTrace();
                } catch (UndeclaredThrowableException e) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Message m = new Message();
                    m.what = NET_ERROR;
                    mHandler.sendMessage(m);
                }
                return t;
            }
            protected void onPostExecute(ActionResult result) {
                // A null result, from a caught exception, shows nothing here; a result that is not
                // a success sends message 11.
                if (result != null) {
                    if (result.isSuccess()) {
                        if (plusminus == 1) {
                            Toast.makeText(ZhuoJiangShopActivity.this, "取消关注成功",Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.setAction("RAFFLY_RECEIVER");
                            intent.putExtra("phaseId", Long.valueOf(id));
                            // favBack 2 tells the receiver to set myFav to 0 and lower favCount by
                            // one.
                            intent.putExtra("favBack", 2);//1表示原来已关注,取消关注成功后这里传值是2
                            sendBroadcast(intent);

                        } else {
                            Toast.makeText(ZhuoJiangShopActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.setAction("RAFFLY_RECEIVER");
                            intent.putExtra("phaseId",Long.valueOf(id));
                            // favBack 3 tells the receiver to set myFav to 1 and raise favCount by
                            // one.
                            intent.putExtra("favBack", 3);//0表示原来未关注,关注成功后这里传值是3
                            sendBroadcast(intent);
                        }
                    } else {
                        mHandler.sendEmptyMessage(11);
                    }
                }
            }
        }.execute();

    }
    
    
    //关注接收器
    RafflyGoodsReceiver rafflyGoodsReceiver;
    /**
     * Keeps grid items in step with follow changes broadcast from guan. It finds the first item
     * whose phaseId equals the broadcast id cast to int. It then maps favBack to the new myFav by
     * subtracting 2, for example 3 becomes myFav 1 with favCount 10 becoming 11. When favBack is
     * missing it defaults to the item's current myFav, and any value other than 2 or 3 changes
     * nothing but still refreshes the grid.
     */
    public class RafflyGoodsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("RAFFLY_RECEIVER".equals(intent.getAction())) {
                long phaseId = intent.getLongExtra("phaseId", 0);
                for (int i = 0; i < shops.phaseGoodsBean.size(); i++) {
                    if (shops.phaseGoodsBean.get(i).phaseId == (int) phaseId) {
                        int favBack = intent.getIntExtra("favBack",
                                shops.phaseGoodsBean.get(i).myFav);
                        if (favBack == 2) {
                            shops.phaseGoodsBean.get(i).myFav = favBack - 2;
                            shops.phaseGoodsBean.get(i).favCount = shops.phaseGoodsBean.get(i).favCount - 1;
                        } else if (favBack == 3) {
                            shops.phaseGoodsBean.get(i).myFav = favBack - 2;
                            shops.phaseGoodsBean.get(i).favCount = shops.phaseGoodsBean.get(i).favCount   +1;
                        }
                        adapter.notifyDataSetChanged();
                        // Stops after the first match, so only a non-matching action or an id not
                        // in the list reaches the onResume call below.
                        return;
                    }
                }
            } 
            // Calls the activity's onResume directly from the receiver, outside the normal
            // lifecycle order.
            ZhuoJiangShopActivity.this.onResume();
        }
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; the receiver must not outlive the
        // activity, because it reads shops and adapter.
        unregisterReceiver(rafflyGoodsReceiver);
    }
}
