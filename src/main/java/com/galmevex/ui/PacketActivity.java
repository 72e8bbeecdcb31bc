/*
 * Shows the current user's red-packet totals and two paged lists, received and sent, for a chosen
 * year, with two tabs to switch between the lists. initData starts a background request for the
 * header totals and, through getDateLeft and getDateRight, one request for each list. Each
 * AsyncTask stores its results in fields or in the lists backing the adapters, then posts a
 * numbered message to mHandler, which updates the views on the main thread. Paging state lives in
 * pageIndex_left/right and pageCount_left/right. Each reload path (onResume, a year pick, the
 * "packet.refresh" broadcast) resets both indexes to 1 and re-enables pull-from-end before
 * fetching, so the first page replaces the old rows. BaseActivity.jPushPacket is set to 1 in
 * onResume and to 0 on pause or destroy.
 */
package com.galmevex.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.PacketLog;
import cn.melvoto.api.jjud.result.PacketHeadResult;
import cn.melvoto.api.jjud.result.PacketListResult;

import com.bumptech.glide.Glide;
import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.ReceivePacketAdapter;
import com.galmevex.adapter.SendPacketAdapter;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.ItemReceivePacket;
import com.galmevex.bean.ItemSendPacket;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshListView;
import com.galmevex.utils.DensityUtil;
import com.galmevex.utils.SingleManager;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import net.grobas.view.PolygonImageView;

import org.xmlpull.v1.XmlPullParserException;

public class PacketActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These values mirror the literal codes posted to and switched on in mHandler: 1 header
     * loaded, 2 received page loaded, 3 sent page loaded, 4 and 5 last received or sent page
     * already reached. The code posts the literals rather than these names, so changing a constant
     * alone changes no behaviour.
     */
    public static final int LEFT_ALL = 4;
    public static final int LEFT_SUCCESS = 2;
    public static final int PACKET_COUNTIN_NULL = 1;
    public static final int RIGHT_ALL = 5;
    public static final int RIGHT_SUCCESS = 3;

    private LinearLayout ll_goback;//返回
    private LinearLayout ly_want_to_send_packet;//墙纸跳发红包按钮
    private LinearLayout ly_receive_packet;//收到的红包
    private LinearLayout ly_send_packet;//发出的红包
    private TextView tv_msg;//注意文字

    private PolygonImageView im_head;//用户头像
    private TextView tv_name;//昵称
    private TextView tv_packetCountIn;//领取的乐圆总数
    private TextView tv_packetCountInNum;//领取的红包个数
    private TextView tv_packetCountOut;//发出的乐圆总数
    private TextView tv_packetCountOutNum;//发出的红包个数
    private ImageView iv_send_packet;//发红包按钮

    private ImageView iv_receive_default;//收到的红包为0时的默认显示
    private ImageView iv_send_default;//发出的红包为0时的默认显示

    private PullToRefreshListView nlv_packet_receive;
    private PullToRefreshListView nlv_packet_send;
    private ReceivePacketAdapter receiveadapter;
    private SendPacketAdapter sendAdapter;
    private TextView tv_con;//点击红包时,显示的内容
    private ImageView imv_packet_msg;
    private LinearLayout scrv_packet;

    /**
     * True while the received tab is shown; onClick flips it and passes it to updateView.
     */
    private boolean flag = true;

    /**
     * These lists are shared with the two adapters, which read them directly. They are only
     * changed in onPostExecute on the main thread, cleared when page 1 arrives and appended to for
     * later pages, and notifyDataSetChanged runs afterwards in mHandler.
     */
    private List<ItemReceivePacket> itemReceivePacketlists = new ArrayList<ItemReceivePacket>();
    private List<ItemSendPacket> itemSendPacketlists = new ArrayList<ItemSendPacket>();

    private View left_list ;
    private View right_list ;
    private ImageView left_tri ;
    private ImageView right_tri ;
    /**
     * Pages are 1-based and requested 15 rows at a time (see the Pager built in
     * getDateLeft/getDateRight).
     */
    private int pageIndex_left = 1 ; //红包收入当前的分页
    private int pageIndex_right = 1 ; //红包支出当前的分页
    /**
     * Taken from the server's page info on each successful load, so they stay 0 until then; the
     * pull-up listeners compare them with the current index to decide whether another page exists.
     */
    private int pageCount_left = 0 ; //红包收入一共的分页
    private int pageCount_right = 0 ; //红包支出一共的分页
    private TextView tv_time;
    private RelativeLayout layout_action;
    /**
     * Current calendar year, set in initView; the year popup offers this year and the one before
     * it.
     */
    int yearr;
    private PopupWindow morePop;
    private TextView year;

    private Button bn_first_year;
    private Button bn_second_year;
    /**
     * Header texts filled by the header task's onPostExecute and rendered only by mHandler case 1.
     */
    private String packetCountIn;
    private String packetCountInNum;
    private String packetCountOut;
    private String packetCountOutNum;
    private String tv_name_string;
    private String im_head_string;
    private int mScreenWidth;
    /**
     * Year string sent with all three requests; it starts as the current year and is replaced by
     * the text of whichever popup button is tapped.
     */
    private String yearStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_packet);

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity; a "packet.refresh" broadcast reloads everything from page 1.
        IntentFilter filter = new IntentFilter();
        filter.addAction("packet.refresh");
        jjudReceiver = new JjudReceiver();
        registerReceiver(jjudReceiver, filter);

        // initView must run first: it creates the views the callbacks touch and sets yearStr,
        // which the requests started by initData send.
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Together with onResume and onDestroy, this keeps the flag at 1 only while the activity
        // is in the foreground.
        BaseActivity.jPushPacket = 0 ;
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseActivity.jPushPacket = 1 ;
        // A pull at the last page may have set a list to DISABLED, so both modes are restored and
        // both indexes reset; page 1 then clears the old rows when it arrives.
        pageIndex_left = 1 ;
        pageIndex_right = 1 ;
        nlv_packet_receive.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        nlv_packet_send.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        initData();
    }

    @Override
    public void initView() {
        iv_send_default = (ImageView) findViewById(R.id.iv_send_default);
        iv_receive_default = (ImageView) findViewById(R.id.iv_receive_default);

        im_head = (PolygonImageView) findViewById(R.id.iv_head);//头像
        tv_name = (TextView) findViewById(R.id.tv_name);//名字
        tv_packetCountIn = (TextView) findViewById(R.id.tv_packetCountIn);//领取的乐圆总数
        tv_packetCountInNum = (TextView) findViewById(R.id.tv_packetCountInNum);//领取的红包个数
        tv_packetCountOut = (TextView) findViewById(R.id.tv_packetCountOut);//发出的乐圆总数
        tv_packetCountOutNum = (TextView) findViewById(R.id.tv_packetCountOutNum);//发出的红包个数

        ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
        ll_goback.setOnClickListener(this);

        ly_want_to_send_packet = (LinearLayout) findViewById(R.id.ly_want_to_send_packet);
        ly_want_to_send_packet.setOnClickListener(this);

        iv_send_packet = (ImageView) findViewById(R.id.iv_send_packet);
        iv_send_packet.setOnClickListener(this);
        ly_receive_packet = (LinearLayout)findViewById(R.id.ly_receive_packet);
        ly_receive_packet.setOnClickListener(this);
        ly_send_packet = (LinearLayout)findViewById(R.id.ly_send_packet);
        ly_send_packet.setOnClickListener(this);

        left_list = findViewById(R.id.left_list);
        right_list = findViewById(R.id.right_list);
        left_tri = (ImageView) findViewById(R.id.left_tri);
        right_tri = (ImageView) findViewById(R.id.right_tri);

        nlv_packet_receive = (PullToRefreshListView) findViewById(R.id.nlv_packet_receive);
        // Only pulling up from the end loads more; the pull-down callbacks are empty, so pulling
        // down does nothing.
        nlv_packet_receive.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        nlv_packet_send = (PullToRefreshListView) findViewById(R.id.nlv_packet_send);
        nlv_packet_send.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        nlv_packet_receive.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When the last known page is already loaded, pulling is disabled and code 4 is
                // posted so mHandler ends the refresh indicator. Otherwise the next page is
                // fetched. Example: pageCount_left 3 and index 3 stops here; index 2 advances to 3
                // and loads. Before any success pageCount_left is 0, so index 1 advances to 2 and
                // a request is made.
                if(pageIndex_left == pageCount_left){
                    nlv_packet_receive.setMode(PullToRefreshBase.Mode.DISABLED);
                    Message msg = new Message() ;
                    msg.what = 4 ;
                    mHandler.sendMessage(msg) ;
                }else{
                    // The index is advanced before the request; a failed request is rolled back in
                    // getDateLeft's else branch.
                    pageIndex_left ++ ;
                    getDateLeft();
                }
            }
        });
        nlv_packet_send.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Same rule as the received list, using the sent paging fields and code 5.
                if(pageIndex_right == pageCount_right){
                    nlv_packet_send.setMode(PullToRefreshBase.Mode.DISABLED);
                    Message msg = new Message() ;
                    msg.what = 5 ;
                    mHandler.sendMessage(msg) ;
                }else{
                    pageIndex_right ++ ;
                    getDateRight();
                }
            }
        });

        receiveadapter = new ReceivePacketAdapter(PacketActivity.this, R.layout.item_packet_receive, itemReceivePacketlists);
        nlv_packet_receive.getRefreshableView().setAdapter(receiveadapter);
        // Tapping a row toggles its message text between GONE and VISIBLE and swaps the open or
        // closed icon. Views are looked up in the tapped row each time, so the tv_con and
        // imv_packet_msg fields always hold the most recently tapped row.
        nlv_packet_receive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                tv_con = (TextView) view.findViewById(R.id.tv_content);
                String pscket_msg = tv_con.getText().toString();
                imv_packet_msg = (ImageView) view.findViewById(R.id.imv_receive_msg);
                // getText().toString() yields a string, so in practice only the length check
                // decides. Unlike the sent list, the text is not trimmed here, so whitespace-only
                // content still toggles.
                if (pscket_msg != null && pscket_msg.length() > 0) {
                    if (tv_con.getVisibility() == View.GONE) {
                        tv_con.setVisibility(View.VISIBLE);
                        imv_packet_msg.setBackgroundResource(R.drawable.packet_receive_msg_open);
                    } else if (tv_con.getVisibility() == View.VISIBLE) {
                        tv_con.setVisibility(View.GONE);
                        imv_packet_msg.setBackgroundResource(R.drawable.packet_receive_msg_close);
                    }
                }
            }
        });

        sendAdapter = new SendPacketAdapter(PacketActivity.this, R.layout.item_packet_send, itemSendPacketlists);
        nlv_packet_send.getRefreshableView().setAdapter(sendAdapter);
        nlv_packet_send.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv_send_msg = (TextView) view.findViewById(R.id.tv_send_content);
                ImageView imv_send_msg = (ImageView) view.findViewById(R.id.imv_send_msg);
                String package_send_msg = tv_send_msg.getText().toString().trim();
                // Trimmed first, so a row whose content is only whitespace does not toggle.
                if (package_send_msg.length() > 0) {
                    if (tv_send_msg.getVisibility() == View.GONE) {
                        tv_send_msg.setVisibility(View.VISIBLE);
                        imv_send_msg.setBackgroundResource(R.drawable.packet_send_msg_open);
                    } else if (tv_send_msg.getVisibility() == View.VISIBLE) {
                        tv_send_msg.setVisibility(View.GONE);
                        imv_send_msg.setBackgroundResource(R.drawable.packet_send_msg_close);
                    }
                }
            }
        });

        tv_msg = (TextView) findViewById(R.id.tv_msg);

        // The container takes focus before its children, and every touch on it requests focus;
        // onTouch returns false so the touch still reaches the children.
        scrv_packet = (LinearLayout) findViewById(R.id.scrv_packet);
        scrv_packet.setDescendantFocusability(LinearLayout.FOCUS_BEFORE_DESCENDANTS);
        scrv_packet.setFocusable(true);
        scrv_packet.setFocusableInTouchMode(true);
        scrv_packet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });
        year = (TextView) findViewById(R.id.tv_time);
        year.setOnClickListener(this);

        // flag starts true, so the received tab is shown first.
        updateView(flag);
        layout_action = (RelativeLayout)findViewById(R.id.layout_action);

        Calendar c = new GregorianCalendar();
        yearr = c.get(GregorianCalendar.YEAR); //获取当前年份
        yearStr = Integer.toString(yearr);
        year.setText(yearr + "年");
    }

    @Override
    public void onClick(View v) {
        // One listener serves the back button, the year label, both send-packet entries, both tabs
        // and the two year buttons created in showListPop.
        switch (v.getId()){
            case R.id.ll_goback:
                finish();
                overridePendingTransition(R.anim.trans_backin,R.anim.trans_backout);

                break;
            case R.id.tv_time:
                showListPop();
                break;
            case R.id.iv_send_packet: //跳转到发红包页面
                startActivity(new Intent(PacketActivity.this, SendPacketActivity.class));
                overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;

            case R.id.ly_want_to_send_packet://跳转到发红包页面
                startActivity(new Intent(PacketActivity.this, SendPacketActivity.class));
                overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                break;
            case R.id.ly_receive_packet:
                flag = true ;
                updateView(flag);
                break;
            case R.id.ly_send_packet:
                flag = false ;
                updateView(flag);

                break;
            // A year pick resets both lists to page 1 and re-enables pulling before initData, so
            // all three requests use the new yearStr. The popup is dismissed and the label updated
            // afterwards.
            case R.id.bn_first_year:
                pageIndex_left = 1 ;
                pageIndex_right = 1 ;
                yearStr = bn_first_year.getText().toString();
                nlv_packet_receive.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                nlv_packet_send.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                initData();
                morePop.dismiss();
                year.setText(yearStr + "年");
                break;
            case R.id.bn_second_year:
                pageIndex_left = 1 ;
                pageIndex_right = 1 ;
                yearStr = bn_second_year.getText().toString();
                nlv_packet_receive.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                nlv_packet_send.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                initData();
                morePop.dismiss();
                year.setText(yearStr + "年");
                break;
        }
    }
    /**
     * A new popup is inflated on each tap on the year label. Its buttons are stored in fields
     * because onClick reads their text when one is tapped. If yearr is Y, the first button shows Y
     * and the second Y-1.
     */
    private void showListPop(){

        View view = LayoutInflater.from(this).inflate(R.layout.item_pop, null);
        bn_first_year = (Button)view.findViewById(R.id.bn_first_year);
        bn_second_year = (Button) view.findViewById(R.id.bn_second_year);
        bn_first_year.setOnClickListener(this);
        bn_second_year.setOnClickListener(this);
        bn_first_year.setText(yearr + "");
        bn_first_year.setTextColor(Color.WHITE);
        bn_first_year.setTextSize(15f);
        // Parses back the text just set, so first_year equals yearr.
        int first_year = Integer.parseInt(bn_first_year.getText().toString());
        int first_yearr = first_year-1;
        bn_second_year.setText(first_yearr + "");
        bn_second_year.setTextColor(Color.WHITE);
        bn_second_year.setTextSize(15f);

        // The constructor's last argument makes the popup focusable. The interceptor also
        // dismisses it on a touch outside its bounds and consumes that touch.
        morePop = new PopupWindow(view,
               LinearLayout.LayoutParams.WRAP_CONTENT,
               LinearLayout.LayoutParams.WRAP_CONTENT,  true);
            morePop.setTouchInterceptor(new View.OnTouchListener() {
               public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                       morePop.dismiss();
                        return true;
                   }
                    return false;
                }
           });
           morePop.setWidth(DensityUtil.dip2px(this, 70));
           morePop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            morePop.setTouchable(true);
           morePop.setFocusable(true);
           morePop.setOutsideTouchable(true);
            morePop.setBackgroundDrawable(new BitmapDrawable());
            morePop.setAnimationStyle(R.style.MenuPop);
           // The popup is 70dp wide and is anchored under the year label, shifted 15dp to the
           // left.
           morePop.showAsDropDown(year, - DensityUtil.dip2px(getApplicationContext(), 15), 0);
    }
    @Override
    public void initData() {
        // Header request. doInBackground returns null on any caught exception, so onPostExecute
        // then does nothing. Only UndeclaredThrowableException produces the NET_ERROR toast;
        // IOException and XmlPullParserException are only printed.
        new AsyncTask<Void ,Void, PacketHeadResult>(){
            @Override
            protected PacketHeadResult doInBackground(Void... params) {
                PacketHeadResult result = null;
                try {
                    JMTApplication s = (JMTApplication) getApplication();
                    result = s.getJjudService().getPacketHeadDatas(yearStr);

                } catch (IOException e) {
                    e.printStackTrace();
                }catch (UndeclaredThrowableException e){
                    Message message = new Message ();
                    message.what = NET_ERROR ;
                    mHandler.sendMessage(message);
                }catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(PacketHeadResult result) {
                // The totals go through String.valueOf. A null received or sent amount becomes
                // "0", so case 1 never renders "null" for them.
                if(result != null && result.isSuccess()){
                    packetCountIn = String.valueOf(result.getGetCount()) ;
                    if(result.getGetMiCount() != null){
                        packetCountInNum = result.getGetMiCount().toString() ;
                    }else{
                        packetCountInNum = "0" ;
                    }
                    packetCountOut =String.valueOf(result.getSendCount()) ;
                    if(result.getSendMiCount() != null){
                        packetCountOutNum = result.getSendMiCount().toString() ;
                    }else{
                        packetCountOutNum = "0" ;
                    }
                    // The user's name and icon path are read from SingleManager when the totals
                    // arrive, not when the screen opens.
                    im_head_string = SingleManager.getInstance().getCurrentUser().getIconImg();
                    tv_name_string = SingleManager.getInstance().getCurrentUser().getName();
                    Message msg = new Message() ;
                    msg.what = 1 ;
                    mHandler.sendMessage(msg) ;
                }
            }
        }.execute();

        // Both list requests start right after the header task without waiting for it; each
        // finishes on its own and posts its own message.
        getDateLeft();
        getDateRight();
    }
    public void getDateLeft() {

        new AsyncTask<Void, Void, PacketListResult>(){
            @Override
            protected PacketListResult doInBackground(Void... params) {
                PacketListResult result = null;
                try {
                    JMTApplication s = (JMTApplication) getApplication();
                    // Requests page pageIndex_left of the received list, 15 rows per page, for
                    // yearStr.
                    result = s.getJjudService().getPacketList(yearStr, new Pager(pageIndex_left, 15));
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (XmlPullParserException e) {
                    e.printStackTrace();
                }catch (UndeclaredThrowableException e){
                    Message message = new Message ();
                    message.what = NET_ERROR ;
                    mHandler.sendMessage(message);
                }
                return result;
            }

            @Override
            protected void onPostExecute(PacketListResult result) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                if(result != null && result.isSuccess()){
                    pageCount_left = result.getPageInfo().getPageCount();
                    // Page 1 replaces the rows and later pages append. Example: after two pages
                    // (30 rows), a reload gets page 1, clears the list and adds its 15 rows.
                    if (pageIndex_left == 1) {
                        itemReceivePacketlists.clear();
                    }
                    // Each PacketLog becomes one row. The date is formatted as yyyy-MM-dd
                    // HH:mm:ss. The content is set only when the log has text, which leaves the
                    // row empty and lets the click handler ignore it.
                    for (PacketLog pl : result.getPacketLogs()){
                        ItemReceivePacket itemReceivePacket = new ItemReceivePacket() ;
                        itemReceivePacket.setCount(pl.getCount().toString());
                        itemReceivePacket.setCreateDate(formatter.format(pl.getCreateDate()));
                        itemReceivePacket.setPutOutName(pl.getPutOutName().toString());
                        itemReceivePacket.setType(pl.getType().toString());
                        if(pl.getTxt() != null){
                            itemReceivePacket.setContent(pl.getTxt().toString());
                        }
                        itemReceivePacketlists.add(itemReceivePacket) ;
                    }
                    Message msg = new Message() ;
                    msg.what = 2 ;
                    mHandler.sendMessage(msg);
                } else {
                    // Rolls back the advance made by the pull-up listener so the next pull asks
                    // for the same page again. Example: index 3 fails, drops to 2, and the next
                    // pull requests 3 again; page 1 is never lowered.
                    if (pageIndex_left > 1) {
                        pageIndex_left -- ;
                    }
                    // No message is posted on failure, so the indicator is stopped here directly.
                    nlv_packet_receive.onRefreshComplete();
                }
            }
        }.execute() ;
    }

    /**
     * Same flow as getDateLeft for sent packets: it calls sendPacketList, leaves out the type
     * field, uses the right-hand paging fields and posts code 3.
     */
    public void getDateRight(){
        new AsyncTask<Void,Void, PacketListResult>(){
            @Override
            protected PacketListResult doInBackground(Void... params) {
                PacketListResult result = null;
                try {
                    JMTApplication s = (JMTApplication)getApplication();
                    result = s.getJjudService().sendPacketList(yearStr,new Pager(pageIndex_right, 15));
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (XmlPullParserException e) {
                    e.printStackTrace();
                }catch (UndeclaredThrowableException e){
                    Message message = new Message ();
                    message.what = NET_ERROR ;
                    mHandler.sendMessage(message);
                }
                return result;
            }
            @Override
            protected void onPostExecute(PacketListResult result) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                if(result != null &&result.isSuccess()){
                    pageCount_right = result.getPageInfo().getPageCount();
                    if(pageIndex_right == 1 ){
                        itemSendPacketlists.clear();
                    }
                    for(PacketLog pl : result.getPacketLogs()){
                        ItemSendPacket itemSendPacket = new ItemSendPacket() ;
                        itemSendPacket.setCount(pl.getCount().toString());
                        itemSendPacket.setCreateDate(formatter.format(pl.getCreateDate()));
                        itemSendPacket.setPutOutName(pl.getPutOutName().toString());
                        if(pl.getTxt() != null){
                            itemSendPacket.setContent(pl.getTxt().toString());
                        }
                        itemSendPacketlists.add(itemSendPacket);
                    }
                    Message msg = new Message() ;
                    msg.what = 3 ;
                    mHandler.sendMessage(msg);
                } else {
                    if (pageIndex_right > 1) {
                        pageIndex_right -- ;
                    }
                    nlv_packet_send.onRefreshComplete();
                }
            }
        }.execute();
    }
    /**
     * true shows the received list and its header block, false the sent ones. tv_msg is made
     * INVISIBLE rather than GONE for the sent tab, so it keeps its space in the layout.
     */
    private void updateView(boolean b) {

        if (b) { //收到的红包的情况


            nlv_packet_receive.setVisibility(View.VISIBLE);
            nlv_packet_send.setVisibility(View.GONE);

            ly_send_packet.setSelected(false);
            ly_receive_packet.setSelected(true);
            left_list.setVisibility(View.VISIBLE) ;
            right_list.setVisibility(View.GONE);
            tv_msg.setVisibility(View.VISIBLE);

        } else { //发出的红包的情况

            nlv_packet_receive.setVisibility(View.GONE);
            nlv_packet_send.setVisibility(View.VISIBLE);

            ly_receive_packet.setSelected(false);
            ly_send_packet.setSelected(true);
            left_list.setVisibility(View.GONE);
            right_list.setVisibility(View.VISIBLE);
            tv_msg.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * it handles messages on that thread's Looper. That is why background code posts NET_ERROR
     * here instead of showing the toast itself.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: //设置头部的信息
                    // packetCountInNum goes into the "共…乐圆" line and packetCountIn into the "领取…个"
                    // line; the sent pair follows the same pattern.
                    tv_packetCountIn.setText("共" + packetCountInNum + "乐圆");//领取的乐圆总数
                    tv_packetCountInNum.setText("领取" + packetCountIn + "个");//领取的红包个数
                    // Falls back to a zero label while packetCountOutNum is null.
                    if(packetCountOutNum == null){
                        tv_packetCountOut.setText("共0乐圆") ;//发出的乐圆总数
                    }else{
                        tv_packetCountOut.setText("共" + packetCountOutNum + "乐圆");//发出的乐圆总数
                    }
                    tv_packetCountOutNum.setText("发出" + packetCountOut + "个");//发出的红包个数
                    //昵称
                    if ((tv_name_string == null || tv_name_string.equals(""))) {
                        tv_name.setText("暂无昵称");
                    } else {
                        tv_name.setText(tv_name_string.trim());
                    }
                    //头像
                    if ((im_head_string == null || "".equals(im_head_string))) {
                        // An empty or null icon path loads the default avatar; otherwise the
                        // stored path is appended to the server base address. Both cases fall back
                        // to img_temp if loading fails.
                        Glide.with(getApplicationContext())
                                .load(R.drawable.icon_userdefault)
                                .error(R.drawable.img_temp)
                                .into(im_head);
                    } else {

                        Glide.with(getApplicationContext())
                                .load("https://www.app-server.example"+im_head_string)
                                .error(R.drawable.img_temp)
                                .into(im_head);
                    }
                    break;
                case 2://接收到的红包列表信息
                    // An empty result swaps the list for its placeholder image, and a non-empty
                    // one swaps them back. This runs regardless of which tab is selected.
                    if (itemReceivePacketlists.size() == 0) {
                        iv_receive_default.setVisibility(View.VISIBLE);
                        nlv_packet_receive.setVisibility(View.GONE);
                    } else {
                        iv_receive_default.setVisibility(View.GONE);
                        nlv_packet_receive.setVisibility(View.VISIBLE);
                    }
                    receiveadapter.notifyDataSetChanged();
                    nlv_packet_receive.onRefreshComplete();
                    break;
                case 3://发出的红包列表
                    if (itemSendPacketlists.size() == 0) {
                        iv_send_default.setVisibility(View.VISIBLE);
                        nlv_packet_send.setVisibility(View.GONE);
                    } else {
                        iv_send_default.setVisibility(View.GONE);
                        nlv_packet_send.setVisibility(View.VISIBLE);
                    }
                    sendAdapter.notifyDataSetChanged();
                    nlv_packet_send.onRefreshComplete();
                    break;
                // Codes 4 and 5 come from the pull-up listeners when no more pages exist; they
                // only end the indicator.
                case 4 : //左边的通知分页结束
                    nlv_packet_receive.onRefreshComplete();
                    break ;
                case 5 : //右边的通知分页结束
                    nlv_packet_send.onRefreshComplete();
                    break ;
                // Can arrive from any of the three background tasks, so one failed reload may show
                // several toasts.
                case NET_ERROR://请求异常
                    Toast.makeText(PacketActivity.this, R.string.task_error, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseActivity.jPushPacket = 0 ;
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(jjudReceiver);
    }

    JjudReceiver jjudReceiver;

    /**
     * Reloads both lists and the header from page 1 by calling onResume, which also sets
     * jPushPacket to 1 again.
     */
    public class JjudReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // onResume repeats this reset and the mode changes before it calls initData.
            pageIndex_left = 1 ;
            pageIndex_right = 1 ;
            nlv_packet_receive.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            nlv_packet_send.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            onResume();
        }
    }
}
