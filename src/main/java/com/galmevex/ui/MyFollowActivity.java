/*
 * Shows the user's followed items in a pull-to-refresh list, fetched 15 per page. getData fetches
 * a page on a background task, and mHandler then applies message codes 1, 2 and 8082 on the UI
 * thread as list, empty-image, toast or no-network states. allFollows holds everything shown and
 * backs the adapter, while follows holds only the latest page. cancal removes one entry once the
 * server confirms it, and RafflyGoodsReceiver drops entries that a broadcast reports as no longer
 * favoured. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.galmevex.ui;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.FavStatus;
import cn.melvoto.api.jjud.result.PhaseGoodsListResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.MyFollowListAdapter;
import com.galmevex.bean.Follows;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/*
 * 我的关注
 */
public class MyFollowActivity extends Activity {

    /**
     * Buffer for the latest fetched page only. It is cleared and refilled on each successful fetch
     * before being appended to allFollows.
     */
    private Follows follows = new Follows();
    private Follows allFollows = new Follows();
    private MyFollowListAdapter adapter;
    private PullToRefreshListView mListView;
    /**
     * Page number sent with each request, starting at 1. Pull-down resets it to 1, and pull-up
     * increments it before fetching.
     */
    private int pageIndex = 1;
    private LinearLayout myFollow_ll;
    private ImageView iv_default;
    private ImageView nonet_bg;
    RafflyGoodsReceiver rafflyGoodsReceiver;
    /**
     * This handler is created on the main thread, so messages sent from doInBackground are handled
     * on the UI thread, where views may be touched.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // An empty first page means there are no follows at all, so the empty image
                // replaces the list. An empty later page only means the end was reached, which is
                // shown as a toast.
                if (follows.goods.size() == 0) {
                    myFollow_ll.setVisibility(View.GONE);
                    if (pageIndex == 1) {
                        iv_default.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(MyFollowActivity.this,"已无更多数据",Toast.LENGTH_SHORT).show();
                    }
                    mListView.onRefreshComplete();
                } else {
                    iv_default.setVisibility(View.GONE);
                    nonet_bg.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // Appending keeps earlier pages. After a refresh with flag 1, onPostExecute
                    // has already cleared allFollows, so the list restarts from the new first
                    // page.
                    allFollows.goods.addAll(follows.goods);
                    myFollow_ll.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                }
            } else if (msg.what == 8082) {
                mListView.setVisibility(View.INVISIBLE);
                nonet_bg.setVisibility(View.VISIBLE);
                myFollow_ll.setVisibility(View.GONE);
                mListView.onRefreshComplete();
                // Tapping the no-network image retries with flag 1, so a successful retry replaces
                // the list rather than appending to it.
                nonet_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData(1);
                    }
                });
            } else if (msg.what == 2) {
                myFollow_ll.setVisibility(View.GONE);
                Toast.makeText(MyFollowActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                // Sent after cancal has already removed the entry, so the size check reflects the
                // remaining follows.
                if (allFollows.goods.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    iv_default.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    iv_default.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_follow);
        //广播注册
        IntentFilter filter = new IntentFilter();
        filter.addAction("RAFFLY_RECEIVER");
        rafflyGoodsReceiver = new RafflyGoodsReceiver();
        // Registered before init, so broadcasts arriving during the first load already reach the
        // list.
        registerReceiver(rafflyGoodsReceiver, filter);
        init();

        ViewGroup cancel = (ViewGroup) findViewById(R.id.btnCancle);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
            }
        });
    }

    private void init() {
        // The adapter is given this object, and later code only changes allFollows.goods in place
        // without reassigning allFollows.
        allFollows = new Follows();
        allFollows.goods = new ArrayList<Follows.Follow>();
        mListView = (PullToRefreshListView) findViewById(R.id.lvListView);
        iv_default = (ImageView) findViewById(R.id.iv_default);
        myFollow_ll = (LinearLayout) findViewById(R.id.myFollow_ll);
        nonet_bg = (ImageView) findViewById(R.id.nonet_bg);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                getData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = pageIndex + 1;
                getData(2);
            }
        });
        adapter = new MyFollowListAdapter(MyFollowActivity.this, allFollows);
        mListView.setAdapter(adapter);
        // The first load uses flag 2 with pageIndex 1. Since allFollows is still empty, appending
        // has the same effect as a refresh.
        getData(2);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyFollowActivity.this, MyParkDetail.class);
                // Positions are one higher than indexes into allFollows.goods, so position - 1
                // picks the tapped entry. The id is sent as a string extra.
                intent.putExtra("id",allFollows.goods.get(position - 1).phaseId+"" );
                startActivity(intent);
                overridePendingTransition(R.anim.trans_in, R.anim.trans_out);

            }
        });
    }

    /**
     * 获取我的关注
     *
     * @param flag
     */
    private void getData(final int flag) {
        // Flag 1 means a refresh that clears allFollows on success, and any other value appends.
        // The loading layout is shown first and hidden by the handler once a result is applied.
        myFollow_ll.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, PhaseGoodsListResult>() {
            @Override
            protected PhaseGoodsListResult doInBackground(Void... params) {
                PhaseGoodsListResult result = null;
                try {
                    JMTApplication app = (JMTApplication) getApplication();
                    // Requests page pageIndex with 15 items per page. pageIndex is read when the
                    // background task runs.
                    result = app.getJjudService().myFavPhaseGoodsList(new Pager(pageIndex, 15));
                } catch (IOException e) {

                } catch (XmlPullParserException e) {

                }catch (UndeclaredThrowableException e){
                    // On this exception the no-network state is posted while result stays null. IO
                    // and parse failures also leave result null, but post no message.
                    Message message = new Message();
                    message.what = 8082;
                    mHandler.sendMessage(message);
                }
                return result;
            }

            @Override
            protected void onPostExecute(PhaseGoodsListResult result) {
                // A null or unsuccessful result skips every update, so the loading layout and
                // refresh indicator stay as they are.
                if (result != null && result.isSuccess()) {
                    // follows is cleared before transforList refills it, so only this page is
                    // handed on to the handler.
                    follows.goods.clear();
                    follows.transforList(result.getPhaseGoodsList());
                    if (flag == 1) {
                        allFollows.goods.clear();
                    }
                    mHandler.sendEmptyMessage(1);
                }


            }
        }.execute();
    }

    /*
     * 取消关注
     */
    public void cancal(final String id) {
        // Sends addFav with the PHASE status for the given id, which must parse as a long. On
        // success the matching local entry is removed and code 2 is posted.
        new AsyncTask<Void, Void, ActionResult>() {
            @Override
            protected ActionResult doInBackground(Void... params) {
                ActionResult result = null;
                try {
                    JMTApplication app = (JMTApplication) getApplication();
                    result = app.getJjudService().addFav(Long.valueOf(id), FavStatus.PHASE);
                } catch (IOException e) {

                } catch (XmlPullParserException e) {

                }catch (UndeclaredThrowableException e){
                    Message message = new Message();
                    message.what = 8082;
                    mHandler.sendMessage(message);
                }
                return result;
            }

            @Override
            protected void onPostExecute(ActionResult result) {
                if (result != null && result.isSuccess()) {
                	Follows.Follow deleteGoods = null;
                	for (Follows.Follow s : allFollows.goods) {
                		// If several entries match, the last one is removed. If none match,
                		// deleteGoods stays null, and remove(null) leaves the ArrayList unchanged.
                		if (s.phaseId == Long.valueOf(id)) {
                			deleteGoods = s;
                		}
                	}
                	allFollows.goods.remove(deleteGoods);
                    mHandler.sendEmptyMessage(2);
                }
            }
        }.execute();
    }

    /**
     * 广播
     *
     * @ClassName RafflyGoodsReceiver
     */
    public class RafflyGoodsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first entry with the broadcast phaseId is acted on. It is removed only when
            // isFaved is false, and the method returns either way; a missing phaseId extra
            // defaults to 0.
            if ("RAFFLY_RECEIVER".equals(intent.getAction())) {
                long phaseId = intent.getLongExtra("phaseId", 0);
                boolean isFaved = intent.getBooleanExtra("isFaved", false);

                for (int i = 0; i < allFollows.goods.size(); i++) {

                    if (allFollows.goods.get(i).phaseId == phaseId) {
                        if (!isFaved) {
                            allFollows.goods.remove(allFollows.goods.get(i));
                            adapter.notifyDataSetChanged();
                        }
                        return;
                    }
                }
            }
            // Reached only when the action differs or no entry matched, in which case onResume is
            // called directly.
            onResume();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(rafflyGoodsReceiver);
    }
}
