/*
 * Shows the current user's finished phase goods as a paged pull-to-refresh list, ten per page.
 * initView wires pull-down to reload page 1 and pull-up to request the next page, and both go
 * through initData. initData fetches in an AsyncTask and turns the outcome into a message code for
 * mHandler, which decides whether the list, the empty image, the no-network image or the loading
 * layout is visible. The entries live in parkTakeOver, which the adapter shares by reference, so
 * changes appear after notifyDataSetChanged.
 */
package com.galmevex.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.RafflyGoodsStatus;
import cn.melvoto.api.jjud.result.PhaseGoodsListResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.ParktakeNoneListAdapter;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.ParkTakeOver;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshListView;
import com.galmevex.ui.ZhuoShopDetailActivity;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.xmlpull.v1.XmlPullParserException;

public class PublishedFragment extends BaseFragment{


    private ParktakeNoneListAdapter adapter;

    /**
     * The adapter is built over this same instance, so only its list may change; reassigning the
     * field would leave the adapter showing the old object.
     */
    private ParkTakeOver parkTakeOver = new ParkTakeOver();
    /**
     * 1-based page requested by initData; page 1 replaces the list, while any higher page is added
     * to it.
     */
    private int pageIndex = 1;
    private PullToRefreshListView lvList;
    /**
     * Loading layout, made visible at the start of each load and hidden again in every handler
     * case.
     */
    private LinearLayout frag_takePart_ll;
    private ImageView iv_default;
    private ImageView nonet_bg;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = View.inflate(getActivity(), R.layout.fragment_takepart, null);
        lvList = (PullToRefreshListView)view.findViewById(R.id.lvList);
        lvList.setMode(PullToRefreshBase.Mode.BOTH);
        frag_takePart_ll = (LinearLayout)view.findViewById(R.id.frag_takePart_ll);

        iv_default = (ImageView)view.findViewById(R.id.iv_default);
        nonet_bg = (ImageView)view.findViewById(R.id.nonet_bg);
        lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes onPostExecute clear the old entries before adding the fresh
                // ones.
                pageIndex = 1;
                initData();
            }
            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Advances before loading, so after pages 1 and 2 a pull-up asks for Pager(3, 10).
                pageIndex++;
                initData();
            }
        });
        adapter = new ParktakeNoneListAdapter(getActivity(),parkTakeOver);
        lvList.setAdapter(adapter);

        lvList.setOnTouchListener(SetupListTouchEvent2);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),ZhuoShopDetailActivity.class);
                // The click position is reduced by one before indexing myPhaseGoodsBean, so
                // position 1 maps to the first goods entry.
                intent.putExtra("id", ""+parkTakeOver.myPhaseGoodsBean.get(position-1).id);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.trans_in,R.anim.trans_out);
            }
        });
        return view;
    }

    /**
     * Returns false, so touches are never consumed here and scrolling, pulling and item clicks
     * still reach the list.
     */
    View.OnTouchListener SetupListTouchEvent2 = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            return false;
        }
    };

    @Override
    public void initData() {
        frag_takePart_ll.setVisibility(View.VISIBLE);
        final JMTApplication app = (JMTApplication) getActivity().getApplication();
        new AsyncTask<Void, Void, PhaseGoodsListResult>(){

            @Override
            protected PhaseGoodsListResult doInBackground(Void... params) {
                PhaseGoodsListResult result = null;
                try {
                    // Blocking call on the worker thread for FINISH goods, ten per page at the
                    // current pageIndex.
                    result = app.getJjudService().myPhaseGoodsList(RafflyGoodsStatus.FINISH, new Pager(pageIndex, 10));
                } catch (IOException e) {
                    // On IO or XML errors result stays null, so onPostExecute sends no message and
                    // only ends the refresh.
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }catch (UndeclaredThrowableException e) {
                    // The failure is handed to mHandler, whose case 8082 changes the views.
                    Message message = new Message();
                    message.what = 8082;
                    mHandler.sendMessage(message);
                }
                return result;
            }

            @Override
            protected void onPostExecute(PhaseGoodsListResult phaseGoodsListResult) {
                if (null != phaseGoodsListResult) {
                    // msg.what starts at 0, and a failed result or an empty later page leaves it
                    // there, so the handler's default case only hides the loading layout.
                    Message msg = Message.obtain();
                    if (phaseGoodsListResult.isSuccess()) {
                        // An empty first page means nothing was published, so case 2 shows the
                        // no_publish image; an empty later page only shows a toast.
                        if (phaseGoodsListResult.getPhaseGoodsList().size() == 0) {
                            if(pageIndex == 1){
                                msg.what = 2;
                            }else{
                                Toast.makeText(app.getApplicationContext(), "暂无更多数据！", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            if(pageIndex == 1){
                                parkTakeOver.myPhaseGoodsBean.clear();
                            }
                            parkTakeOver.transforList(phaseGoodsListResult.getPhaseGoodsList());
                            msg.what = 1;
                        }
                    }
                    mHandler.sendMessage(msg);
                }
                // Runs for every outcome, including a null result, so the pull indicator is always
                // ended.
                lvList.onRefreshComplete();
            }
        }.execute();
    }

    /**
     * Code 1 shows the list, 2 the empty image and 8082 the no-network image; any other code only
     * hides the loading layout.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    nonet_bg.setVisibility(View.GONE);
                    iv_default.setVisibility(View.GONE);
                    lvList.setVisibility(View.VISIBLE);
                    frag_takePart_ll.setVisibility(View.GONE);
                    // The adapter reads parkTakeOver directly, so this redraws the list with the
                    // entries added in onPostExecute.
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    nonet_bg.setVisibility(View.GONE);
                    lvList.setVisibility(View.GONE);
                    iv_default.setVisibility(View.VISIBLE);
                    frag_takePart_ll.setVisibility(View.GONE);
                    iv_default.setImageResource(R.drawable.no_publish);
                    break;
                case 8082:
                    // loading failed: show the no-network image, tap to retry
                    nonet_bg.setVisibility(View.VISIBLE);
                    lvList.setVisibility(View.GONE);
                    frag_takePart_ll.setVisibility(View.GONE);
                    // A retry reloads at the current pageIndex; each failure sets this listener
                    // again, replacing the earlier one.
                    nonet_bg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
                    break;
                default:
                    frag_takePart_ll.setVisibility(View.GONE);
                    break;
            }
            lvList.onRefreshComplete();
        };
    };



    @Override
    public void onResume() {
        super.onResume();

    }


}
