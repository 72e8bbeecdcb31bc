/*
 * Shows a paged grid of exchange goods for the id passed in the intent. Pages of 16 items are
 * loaded from the application's service on a background task. pageIndex and the inherited
 * pageCount drive paging: pull-down resets to page 1, and pull-up requests the next page until the
 * last one is reached. Each load fills the shops list that the adapter is built on, and the
 * handler then refreshes the grid and ends the pull state. A tapped item opens its detail screen,
 * and a network error swaps the grid for a retry image.
 */
package com.galmevex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.result.GoodsListResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.ExchangeBeansAdapter;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.DuiShopListBean;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshGridView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * @class DuiHuanShopActivity
 * @TODO 兑换商城
 */
public class DuiHuanShopActivity extends BaseActivity {
    private ProgressDialog dialog;
    private PullToRefreshGridView mGridView;// 用于展示兑换商品列表
    /**
     * This 1-based page number is sent in the Pager. It goes up by one before each pull-up load
     * and is reset to 1 on pull-down and on retry, which also makes the next successful load clear
     * the list.
     */
    private int pageIndex = 1;// 默认页面为1
    private ImageView iv_default;// 出现网络异常时显示的图标
    /**
     * The adapter is built on shops.exchangeGoodsBeen itself, so loads change that list in place
     * and then notify the adapter instead of replacing it.
     */
    private DuiShopListBean shops = new DuiShopListBean();// 当前列表中数据集合
    private ExchangeBeansAdapter adapter;// 适配器
    /**
     * The id is 0 when the intent carries no "id" extra; it is passed unchanged to
     * getExchangeGoodsList.
     */
    private int id;// 商品所属的id
    private TextView topic_name;
    /**
     * This is the title shown in topic_name. It comes from the intent or a fixed default, and a
     * non-empty topic name from the server replaces it.
     */
    private String name;

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:// 数据获取成功
                // Message 1 is sent only after a successful load has updated shops, so notifying
                // here shows the new items and ends the pull animation.
                if (dialog.isShowing())
                    dialog.dismiss();
                adapter.notifyDataSetChanged();
                mGridView.onRefreshComplete();
                break;
            case NET_ERROR:// 请求失败
                Toast.makeText(DuiHuanShopActivity.this, R.string.task_error,
                        Toast.LENGTH_SHORT).show();
                mGridView.onRefreshComplete();
                mGridView.setVisibility(View.GONE);
                iv_default.setVisibility(View.VISIBLE);
                // A new retry listener is set on every network error; tapping the image starts
                // again from page 1.
                iv_default.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pageIndex = 1;
                        initData();
                    }
                });
                break;
            // Message 3 is sent from pull-up when the last page is already shown; it only shows a
            // toast and ends the pull.
            case 3:
                Toast.makeText(DuiHuanShopActivity.this, "\u6682\u65e0\u66f4\u591a\u5546\u54c1",
                        Toast.LENGTH_SHORT).show();
                mGridView.onRefreshComplete();
                break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zhuojiang_shop);

        id = getIntent().getIntExtra("id", 0);
        if (getIntent().getStringExtra("name") != null) {
            this.name = getIntent().getStringExtra("name");
        } else {
            this.name = "\u4e3b\u9898\u5546\u54c1";
        }
        // The progress dialog is shown before the first load. onPostExecute dismisses it whether
        // or not the load succeeded, and message 1 also dismisses it if it is still showing.
        dialog = new ProgressDialog(DuiHuanShopActivity.this);
        dialog.setMessage("\u6b63\u5728\u52a0\u8f7d\u4e2d..");
        dialog.show();
        initView();
        initData();
    }

    @Override
    public void initView() {
        iv_default = (ImageView) findViewById(R.id.iv_default);
        topic_name = (TextView) findViewById(R.id.topic_name);

        mGridView = (PullToRefreshGridView) findViewById(R.id.meigrid);
        mGridView.setMode(PullToRefreshBase.Mode.BOTH);// 给mGridView设置刷新模式（下拉与上拉都可以使用）
        // 设置刷新监听
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                pageIndex = 1;
                initData();
                // Switching back to BOTH brings back pull-up after an earlier pull reached the end
                // and set PULL_FROM_START.
                mGridView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // For example, with pageCount 3, a pull-up on page 2 loads page 3. A further
                // pull-up, with pageIndex at 3, switches to PULL_FROM_START and posts message 3
                // instead of loading. pageCount is set only by a successful load.
                if (pageCount == pageIndex) {
                    mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mHandler.sendEmptyMessage(3);
                } else {
                    pageIndex++;
                    initData();
                }
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                Intent intent = new Intent(DuiHuanShopActivity.this,
                        ExchangeGoodsDetailActivity.class);
                // The clicked position indexes the shops list directly, and the goods id is sent
                // as a string.
                intent.putExtra("goodsId",
                        shops.exchangeGoodsBeen.get(arg2).goodsId + "");
                startActivity(intent);
                overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
            }
        });
        adapter = new ExchangeBeansAdapter(DuiHuanShopActivity.this,
                R.layout.item_exchange_left_girdview, shops.exchangeGoodsBeen);
        mGridView.setAdapter(adapter);

        ViewGroup back = (ViewGroup) findViewById(R.id.btnCancle);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                DuiHuanShopActivity.this.overridePendingTransition(
                        R.anim.trans_backin, R.anim.trans_backout);
            }
        });

    }

    @Override
    public void initData() {
        new AsyncTask<Void, Void, GoodsListResult>() {

            @Override
            protected GoodsListResult doInBackground(Void... params) {
                GoodsListResult result = null;
                try {
                    JMTApplication s = (JMTApplication) getApplication();
                    // IOException and XmlPullParserException are only printed and leave result
                    // null, so onPostExecute just dismisses the dialog.
                    // UndeclaredThrowableException posts NET_ERROR to mHandler.
                    result = s.getJjudService().getExchangeGoodsList(id,
                            new Pager(pageIndex, 16));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (UndeclaredThrowableException e) {
                    Message message = new Message();
                    message.what = NET_ERROR;
                    mHandler.sendMessage(message);
                }
                return result;
            }

            @Override
            protected void onPostExecute(GoodsListResult result) {
                if (result != null && result.isSuccess()) {
                    // Clearing only for page 1 makes a refresh replace the list, while later pages
                    // are appended to it.
                    if (pageIndex == 1) {// 如果当前加载的是第1页
                        shops.exchangeGoodsBeen.clear();// 清空列表
                    }
                    // pageCount is taken from each response's page info, so the pull-up end check
                    // compares against the latest total.
                    pageCount = result.getPageInfo().getPageCount();
                    if (result.getTopicName() != null
                            && result.getTopicName().length() > 0)
                        name = result.getTopicName();
                    topic_name.setText(name);
                    shops.transformList(result.getGoodsList());
                    mHandler.sendEmptyMessage(1);
                }
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }.execute();
    }
}
