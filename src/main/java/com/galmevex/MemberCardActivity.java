/*
 * Shows the current user's cloud membership card: a header with avatar, name, member ID and
 * followed-store count, above a paged pull-to-refresh list of stores. initData fetches one page of
 * 15 on an AsyncTask for the current pageIndex. On success, onPostExecute fills the header,
 * replaces or extends cloudStoreList, and posts a numeric code to handler. handler then decides
 * which of the list, the loading layout, the empty image and the no-network panel are visible.
 * Pull-down and onResume restart at page 1, and pull-up advances one page until pageIndex equals
 * pageCount.
 */
package com.galmevex;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.CloudStore;
import cn.melvoto.api.jjud.bean.CloudVip;
import cn.melvoto.api.jjud.result.CloudVipResult;

import com.bumptech.glide.Glide;
import com.galmevex.base.BaseActivity;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshBase.Mode;
import com.galmevex.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.galmevex.pullrefresh.PullToRefreshListView;
import com.galmevex.ui.CornersTransform;
import com.galmevex.ui.UserSettingActivity;
import com.galmevex.utils.SingleManager;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 云端会员卡
 */
public class MemberCardActivity extends BaseActivity implements OnClickListener {

    private RelativeLayout memberCard_rl;
    private LinearLayout memberCard_lLayout;
    private ImageButton ib_back;
    private PullToRefreshListView lv_list;
    private ImageView iv_default;
    private RelativeLayout rl_membercard_item;
    private LinearLayout iv_nonet_bg;
    private ImageView user_icon;
    private TextView tv_username;
    private TextView tv_vipid;
    private TextView tv_followcount;

    private LinearLayout memberCard_ll;
    /**
     * startTime and endTime bracket one fetch; endTime is written on the worker thread and
     * compared with startTime in onPostExecute to detect a slow network.
     */
    private long startTime;
    private long endTime;
    private ImageView iv_membercard_twocode;
    private ImageView iv_code;
    /**
     * QR code string of the signed-in user, read once in onCreate and passed on to
     * TwoCodeActivity.
     */
    private String qrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_membercard);
        qrCode = SingleManager.getInstance().getCurrentUser().getQrCode();

        initView();
        // The loading layout is shown and the no-network panel hidden before the first fetch; each
        // handler outcome hides memberCard_ll again.
        memberCard_ll.setVisibility(View.VISIBLE);
        iv_nonet_bg.setVisibility(View.GONE);
        initData();
    }

    @Override
    public void initView() {
        memberCard_rl = (RelativeLayout) findViewById(R.id.memberCard_rl);
        memberCard_lLayout = (LinearLayout) findViewById(R.id.memberCard_lLayout);
        memberCard_lLayout.setOnClickListener(this);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
        iv_default = (ImageView) findViewById(R.id.iv_default);
        iv_nonet_bg = (LinearLayout) findViewById(R.id.iv_nonet_bg);
        iv_nonet_bg.setOnClickListener(this);
        user_icon = (ImageView) findViewById(R.id.user_icon);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_vipid = (TextView) findViewById(R.id.tv_vipid);
        tv_followcount = (TextView) findViewById(R.id.tv_followcount);
        memberCard_ll = (LinearLayout) findViewById(R.id.memberCard_ll);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        iv_code.setOnClickListener(this);

        lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
        lv_list.setMode(Mode.BOTH);
        lv_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Restarting at page 1 makes onPostExecute clear cloudStoreList before adding, so
                // a pull-down replaces the list instead of appending to it.
                pageIndex = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // On the last page no request is made, so code 2 must end the refresh animation
                // itself. With pageCount 3 and pageIndex 3 only the toast appears; with pageIndex
                // 2 it becomes 3 and page 3 loads.
                if (pageCount == pageIndex) {
                    Message m = new Message();
                    m.what = 2;
                    handler.sendMessage(m);
                } else {
                    pageIndex++;
                    initData();
                }
            }
        });
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The clicked position is reduced by one before indexing cloudStoreList, so list
                // position 1 opens the first store.
                startActivity(new Intent(MemberCardActivity.this, VipStoreDetailActivity.class)
                        .putExtra("compId", cloudStoreList.get(position - 1).getCompId())
                        .putExtra("compName", cloudStoreList.get(position - 1).getCompName()));
                overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
            }
        });

    }

    @Override
    public void initData() {
        startTime = System.currentTimeMillis();
        new AsyncTask<Void, Void, CloudVipResult>() {
            @Override
            protected CloudVipResult doInBackground(Void... params) {
                CloudVipResult result = null;
                try {
                    JMTApplication s = (JMTApplication) getApplication();
                    result = s.getJjudService().getCloudVipInfo(
                            new Pager(pageIndex, 15));
                    // Set only when the service call returns, so an exception leaves endTime from
                    // an earlier fetch; that value is never read, because a null result skips the
                    // timing check.
                    endTime = System.currentTimeMillis();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (UndeclaredThrowableException e) {
                    Message m = new Message();
                    m.what = NET_ERROR;
                    handler.sendMessage(m);
                }
                return result;
            }

            @Override
            protected void onPostExecute(CloudVipResult result) {
                if (result != null) {
                    Message msg = Message.obtain();
                    // When isSuccess is false, no header, list or what code is set here before msg
                    // is sent.
                    if (result.isSuccess()) {

                        CloudVip vipInfo = result.getVip();
                        // pageCount is refreshed from every response, so the pull-up check always
                        // compares against the latest total.
                        pageCount = result.getPageInfo().getPageCount();
                        // The returned icon path is appended to a fixed host, rounded by
                        // CornersTransform, and shown without Glide's fade-in.
                        Glide.with(getApplicationContext())
                                .load("https://www.cardhub.example" + vipInfo.getIcon())
                                .transform(new CornersTransform(MemberCardActivity.this))
                                .dontAnimate()
                                .into(user_icon);

                        tv_username.setText(vipInfo.getName());
                        tv_vipid.setText("会员ID:" + vipInfo.getVipId());
                        tv_followcount.setText("共" + vipInfo.getFollowed() + "家");
                        // An empty page gives code 3 on page 1, which shows the empty image. On a
                        // later page it gives code 4, which hides the list, the empty image and
                        // both panels.
                        if (result.getCloudStoreList().size() == 0) {
                            if (pageIndex == 1) {
                                msg.what = 3;
                            } else {
                                msg.what = 4;
                            }
                        } else {
                            // Page 1 replaces the list and later pages append; for example, 15
                            // stores from page 1 plus 7 from page 2 leave 22 rows.
                            if (pageIndex == 1) {
                                cloudStoreList.clear();
                            }
                            cloudStoreList.addAll(result.getCloudStoreList());
                            msg.what = 1;
                        }
                        // More than 10000 ms (10 s) between start and finish triggers a
                        // poor-network toast. The data loaded on this fetch is still shown.
                        if ((endTime - startTime) > 10000) {
                            Toast.makeText(MemberCardActivity.this, "当前网络环境较差", Toast.LENGTH_SHORT).show();
                        }
                    }
                    handler.sendMessage(msg);
                }
                // Runs for null results too, so the pull indicator always stops once a fetch ends.
                lv_list.onRefreshComplete();
            }
        }.execute();
    }

    /**
     * Created with the activity on the main thread, so messages sent from doInBackground are
     * handled on the UI thread, where views may be touched.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // New data: shows the list, hides the loading and no-network panels and redraws
                // rows from cloudStoreList.
                case 1:
                    lv_list.setVisibility(View.VISIBLE);
                    memberCard_ll.setVisibility(View.GONE);
                    iv_nonet_bg.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    memberCard_ll.setVisibility(View.GONE);
                    iv_nonet_bg.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "暂无更多数据", Toast.LENGTH_SHORT)
                            .show();
                    lv_list.onRefreshComplete();
                    break;
                case 3:
                    lv_list.setVisibility(View.GONE);
                    iv_nonet_bg.setVisibility(View.GONE);
                    iv_default.setVisibility(View.VISIBLE);
                    memberCard_ll.setVisibility(View.GONE);
                    break;
                case 4:
                    lv_list.setVisibility(View.GONE);
                    iv_nonet_bg.setVisibility(View.GONE);
                    iv_default.setVisibility(View.GONE);
                    memberCard_ll.setVisibility(View.GONE);
                    break;
                // Network failure hides the list and shows the no-network panel; tapping that
                // panel retries through onClick.
                case NET_ERROR:
                    memberCard_ll.setVisibility(View.GONE);
                    iv_nonet_bg.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.GONE);
                    Toast.makeText(MemberCardActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared by onPostExecute, which fills it, and the adapter and item click listener, which read
     * it. It is changed only on the main thread, just before notifyDataSetChanged runs.
     */
    private List<CloudStore> cloudStoreList = new ArrayList<CloudStore>();

    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // The row count follows cloudStoreList directly, so the list must not change without
            // notifying the adapter.
            return cloudStoreList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Viewholder holder;
            // Inflates and caches child views only for new rows; recycled rows reuse the
            // Viewholder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.item_membercard, null);
                holder = new Viewholder();
                holder.comp_icon = (TextView) convertView.findViewById(R.id.comp_icon);
                holder.tv_storename = (TextView) convertView.findViewById(R.id.tv_storename);
                holder.tv_active = (TextView) convertView.findViewById(R.id.tv_active);
                holder.tv_integral = (TextView) convertView.findViewById(R.id.tv_integral);
                holder.tv_gold = (TextView) convertView.findViewById(R.id.tv_gold);
                holder.no_service = (TextView) convertView.findViewById(R.id.no_service);
                holder.vipday = (ImageView) convertView.findViewById(R.id.vipday);
                holder.iv_stored = (ImageView) convertView.findViewById(R.id.iv_stored);
                convertView.setTag(holder);
            } else {
                holder = (Viewholder) convertView.getTag();
            }

            // Yellow is set first because a recycled row keeps its old badge colour. Then position
            // % 3 picks the colour: position 4 gives 1, which is blue, and position 5 gives 2,
            // which is red.
            holder.comp_icon.setBackgroundResource(R.drawable.integralexchange_icon_yellow);
            if (position % 3 == 1) {
                holder.comp_icon.setBackgroundResource(R.drawable.integralexchange_icon_blue);
            } else if (position % 3 == 2) {
                holder.comp_icon.setBackgroundResource(R.drawable.integralexchange_icon_red);
            }

            // The badge text is the first character of the store name, so the name must be at
            // least one character long.
            holder.comp_icon.setText(cloudStoreList.get(position).getCompName().substring(0, 1));
            holder.tv_storename.setText(cloudStoreList.get(position).getCompName());
            holder.tv_active.setText(cloudStoreList.get(position).getVipPrivilege());
            // Each flag icon is reset and then set again from the store's flag, so a recycled row
            // never shows a previous store's badge.
            holder.vipday.setVisibility(View.GONE);
            if (cloudStoreList.get(position).isVipDay()) {
                holder.vipday.setVisibility(View.VISIBLE);
            } else {
                holder.vipday.setVisibility(View.GONE);
            }
            holder.iv_stored.setVisibility(View.GONE);
            if (cloudStoreList.get(position).isStored()) {
                holder.iv_stored.setVisibility(View.VISIBLE);
            } else {
                holder.iv_stored.setVisibility(View.GONE);
            }
            // Both branches show the exchange rule; only the text colour of the rule and the
            // points differ, depending on isExchangeService.
            if (cloudStoreList.get(position).isExchangeService()) {
                holder.tv_gold.setText(cloudStoreList.get(position).getExchangeRule());
                holder.tv_gold.setTextColor(Color.BLACK);
                holder.tv_integral.setTextColor(Color.BLACK);
            } else {
                holder.tv_gold.setText(cloudStoreList.get(position).getExchangeRule());
                holder.tv_gold.setTextColor(getResources().getColor(R.color.login_other_textcolor));
                holder.tv_integral.setTextColor(getResources().getColor(R.color.login_other_textcolor));
            }

            // Points are shown as the number followed by a unit suffix.
            holder.tv_integral.setText(cloudStoreList.get(position).getUserIntegral() + " 积分");

            return convertView;
        }

        class Viewholder {
            TextView comp_icon;
            TextView tv_storename;
            TextView tv_active;
            TextView no_service;
            TextView tv_integral;
            TextView tv_gold;
            ImageView vipday;
            ImageView iv_stored;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground shows the loading layout and reloads from page 1, which
        // resets any paging done before the screen left the foreground.
        memberCard_ll.setVisibility(View.VISIBLE);
        iv_nonet_bg.setVisibility(View.GONE);
        pageIndex = 1;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
                break;
            case R.id.iv_nonet_bg:
                // Retry reloads with the current pageIndex rather than resetting it to 1.
                initData();
                break;
            case R.id.memberCard_lLayout:
                startActivity(new Intent(MemberCardActivity.this, UserSettingActivity.class));
                overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;
            case R.id.iv_code:
                // Passes the qrCode read in onCreate to TwoCodeActivity under the key "qrCode".
                startActivity(new Intent(MemberCardActivity.this, TwoCodeActivity.class)
                        .putExtra("qrCode", qrCode)
                );
                overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;
        }
    }
}
