/*
 * Searches the user's cloud orders by keyword and shows them in a paged pull-to-refresh list,
 * while keeping a local search history in a database table shown as tappable tags in a FlowLayout.
 * The search button, the keyboard search action and a tapped history tag all run the same steps:
 * clear the list, reset pageIndex to 1, record the keyword with addHistoryfalg, then call
 * initData. initData fetches one 15-item page in the background and passes the outcome to the
 * Handler, which swaps the history panel for the list and refreshes the adapter. Each row's code
 * and refund buttons open dialogs, and their background calls write into the shared tv_code and
 * tv_refundresult fields.
 */
package com.galmevex;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.CloudOrder;
import cn.melvoto.api.jjud.result.CloudOrderListResult;
import cn.melvoto.api.jjud.result.CodeResult;

import com.bumptech.glide.Glide;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.Search_historyBean;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshListView;
import com.galmevex.ui.CornersTransform;
import com.galmevex.ui.ExchangeGoodsDetailActivity;
import com.galmevex.utils.jjudAlertDialog;
import com.galmevex.view.FlowLayout;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class OrderSearchPageActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton ib_back;
    /**
     * iv_deletepic clears the search text, and iv_delete_history asks before dropping the stored
     * history.
     */
    private ImageView iv_delete_history,iv_deletepic;
    private TextView tv_search_btn;
    private FlowLayout flowlayout;
    private TextView tv_code;
    /**
     * Both are reassigned each time a dialog opens; the background calls for the pickup code and
     * for a refund write their results into whichever view was assigned last.
     */
    private TextView tv_refundresult;

    private RelativeLayout rl_history_title,rl_zhanwei;
    private PullToRefreshListView lv_list;
    private EditText et_search;
    /**
     * Assigned in onCreate before initView, because initView's call to Addview queries it straight
     * away.
     */
    private DbUtils db;
    private jjudAlertDialog alertDialog;
    /**
     * Replaced wholesale by each database query in Addview and addHistoryfalg, so tag click
     * listeners read whatever list is current when they fire.
     */
    private List<Search_historyBean> history_lis = new ArrayList<Search_historyBean>();
    /**
     * Backing data for pageradapter; page 1 results replace it and later pages are appended to it.
     */
    private List<CloudOrder> cloudOrderList = new ArrayList<CloudOrder>();
    public final int NO_DATA = 2;
    /**
     * Created as a field during construction on the main thread, so handleMessage runs on the UI
     * thread even for messages sent from doInBackground. A message whose what is 1 means results
     * arrived: the history panel and placeholder are hidden and the list is shown. NO_DATA means
     * there is no page after the last one, and 3 means page 1 came back empty. A Message left at
     * its default what of 0 falls through to default and does nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    flowlayout.setVisibility(View.GONE);
                    rl_history_title.setVisibility(View.GONE);
                    rl_zhanwei.setVisibility(View.GONE);
                    lv_list.setVisibility(View.VISIBLE);
                    pageradapter.notifyDataSetChanged();
                    break;
                case NO_DATA:
                    Toast.makeText(OrderSearchPageActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                    // Paging stops here without calling initData, so the pull-up indicator has to
                    // be closed here.
                    lv_list.onRefreshComplete();
                    break;
                case 3:
                    Toast.makeText(OrderSearchPageActivity.this, "未查询到商品", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Total page count from the last successful response; it stays 0 until one arrives, so the
     * first pull-up always moves on to page 2. With pageCount 3, two pull-ups load pages 2 and 3,
     * and a third finds pageIndex == pageCount and only posts NO_DATA.
     */
    private int pageCount;
    //默认加载第一页数据
    private int pageIndex = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView adds content, so this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_search_page);
        db = JMTApplication.getDb(this);
        // Runs after db is set and the layout is inflated, because it looks up views and fills the
        // history tags.
        initView();
    }

    private Boolean addflag = false;
    /**
     * Rebuilds the tag row from scratch: it empties the in-memory list and removes old tags, then
     * reloads all history rows ordered by id descending, so the newest keyword comes first. Each
     * row becomes a styled TextView whose click fills the search box and starts a new search from
     * page 1.
     */
    private void Addview(FlowLayout flowlayout) {
        if (history_lis != null && !history_lis.equals("")) {
            history_lis.clear();
            flowlayout.removeAllViews();
        }
        try {
            // The query may fail or return nothing; the loop below runs only when a non-null list
            // came back.
            history_lis = db.findAll(Selector.from(Search_historyBean.class).orderBy("id", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (history_lis != null && !history_lis.equals("")) {
            for (int i = 0; i < history_lis.size(); i++) {
                TextView textview = new TextView(this);
                textview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textview.setBackgroundResource(R.drawable.search_history_bg);
                textview.setTextColor(getResources().getColor(R.color.search_history_textcolor));
                textview.setText(history_lis.get(i).getJl());
                // Copied to a final local so the anonymous listener can capture this tag's index.
                final int finalI = i;
                textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        et_search.setText(history_lis.get(finalI).getJl());
                        cloudOrderList.clear();
                        pageradapter.notifyDataSetChanged();
                        // Same reset sequence as the search button: start at page 1, store the
                        // keyword, then fetch.
                        pageIndex = 1;
                        addHistoryfalg();
                        initData();
                    }
                });
                flowlayout.addView(textview);
            }
        }
    }
    @Override
    public void initView() {
        iv_delete_history = (ImageView) findViewById(R.id.iv_delete_history);
        flowlayout = (FlowLayout) findViewById(R.id.flowlayout);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
        // BOTH enables pull-down and pull-up, which drive the two callbacks below.
        lv_list.setMode(PullToRefreshBase.Mode.BOTH);
        tv_search_btn = (TextView) findViewById(R.id.tv_search_btn);
        et_search = (EditText) findViewById(R.id.et_search);
        rl_history_title = (RelativeLayout) findViewById(R.id.rl_history_title);
        iv_deletepic = (ImageView) findViewById(R.id.iv_deletepic);
        rl_zhanwei = (RelativeLayout) findViewById(R.id.rl_zhanwei);

        iv_delete_history.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        tv_search_btn.setOnClickListener(this);
        iv_deletepic.setOnClickListener(this);
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //跳转下拉刷新接口，当搜索列表下拉刷新的时候，重新定义pageIndex为1，再次加载网络数据
                pageIndex = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载下一页
                //当current page 等于 pageCount，提示已经数据加载完毕
                if(pageCount == pageIndex){
                    // pageCount comes from the latest successful response; until the last page is
                    // reached, pull-up advances pageIndex and fetches the next page, which
                    // initData appends.
                    Message message = new Message();
                    message.what = NO_DATA;
                    handler.sendMessage(message);
                }else{
                    pageIndex++;
                    initData();
                }
            }
        });
        // Tapping the field clears the keyword and brings the history panel back, with tags
        // reloaded from the database.
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flowlayout.setVisibility(View.VISIBLE);
                rl_history_title.setVisibility(View.VISIBLE);
                rl_zhanwei.setVisibility(View.VISIBLE);
                et_search.setText("");
                Addview(flowlayout);
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query. Returning false leaves the
                // event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    cloudOrderList.clear();
                    pageradapter.notifyDataSetChanged();
                    pageIndex = 1;
                    addHistoryfalg();
                    initData();
                }
                return false;
            }
        });
        // The adapter is attached before any data loads; getCount reads cloudOrderList, so the
        // list starts empty.
        lv_list.setAdapter(pageradapter);
        Addview(flowlayout);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.ib_back:
                finish();
                // Called after finish so the back transition animation replaces the default exit
                // animation.
                overridePendingTransition(R.anim.trans_backin,
                        R.anim.trans_backout);
                break;
            case R.id.iv_deletepic:
                et_search.setText("");
                break;
            case R.id.tv_search_btn:
                cloudOrderList.clear();
                pageradapter.notifyDataSetChanged();
                pageIndex = 1;
                addHistoryfalg();
                initData();
                break;
            case R.id.iv_delete_history:
                // On confirm, the dialog drops the whole history table and hides the tag
                // container; the title row stays visible, and the tags come back rebuilt from the
                // database the next time Addview runs.
                alertDialog = new jjudAlertDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            db.dropTable(Search_historyBean.class);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        flowlayout.setVisibility(View.GONE);
                        alertDialog.dismiss();
                    }
                }, true, "提示：您确定要清空历史记录吗？", "确定", 1);
                alertDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Records the current keyword as the newest history entry, moving it to the front if it was
     * already stored. Example: rows a(id 1) and b(id 2), search "a": the loop deletes row 1 and
     * stops, then a new "a" row is saved with a higher id, so Addview's descending order shows "a"
     * first. If at least one row exists, the first iteration sets addflag in either branch, so a
     * save always follows.
     */
    private void addHistoryfalg() {
        try {
            history_lis = db.findAll(Selector.from(Search_historyBean.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // An empty keyword stores nothing, though the caller still runs initData.
        if (et_search.getText().toString() != null && !et_search.getText().toString().equals("")) {
            if (history_lis != null && !history_lis.equals("")) {
                for (int i = 0; i < history_lis.size(); i++) {
                    if (!et_search.getText().toString().equals(history_lis.get(i).getJl().toString())) {
                        addflag = true;
                    } else {
                        try {
                            db.delete(Search_historyBean.class,
                                    WhereBuilder.b("id", "=", history_lis.get(i).getId()));

                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        addflag = true;
                        break;
                    }
                }
                if (addflag) {
                    try {
                        Search_historyBean search_historyBean = new Search_historyBean();
                        search_historyBean.setJl(et_search.getText().toString());
                        db.save(search_historyBean);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    Search_historyBean search_historyBean = new Search_historyBean();
                    search_historyBean.setJl(et_search.getText().toString());
                    db.save(search_historyBean);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void initData() {
        // Loads page pageIndex (15 items per page) for the current search text, reading both when
        // the background task runs. The result is handled in onPostExecute on the UI thread.
        new AsyncTask<Void, Void, CloudOrderListResult>() {
            @Override
            protected CloudOrderListResult doInBackground(Void... voids) {
                CloudOrderListResult result = null;
                try {
                    JMTApplication s = (JMTApplication) getApplication();
                    result = s.getJjudService().getOrderList(new Pager(pageIndex, 15), et_search.getText().toString());
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }catch (UndeclaredThrowableException e) {
                    Message message = new Message();
                    message.what = NET_ERROR;
                    handler.sendMessage(message);
                }
                return result;
            }

            @Override
            protected void onPostExecute(CloudOrderListResult result) {
                if (result != null) {
                    Message msg = Message.obtain();
                    if (result.isSuccess()) {
                        //将服务器返回的总页数赋值给 pageCount
                        pageCount = result.getPageInfo().getPageCount();
                        // An empty page 1 becomes message 3 ("no goods found"); an empty later
                        // page shows a toast directly and leaves msg at what 0, which the handler
                        // ignores.
                        if (result.getCloudOrderList().size() == 0) {
                            if (pageIndex == 1) {
                                msg.what = 3;
                            } else {
                                ShowToast("暂无更多数据");
                            }
                        } else {
                            // Page 1 replaces the list, which also covers pull-down refresh, since
                            // that path does not clear the list first. Example: after two pages
                            // (30 rows), a pull-down fetches page 1 and the 30 rows become its 15.
                            if(pageIndex == 1){
                                cloudOrderList.clear();
                            }
                            cloudOrderList.addAll(result.getCloudOrderList());
                            msg.what = 1;
                        }
                    }
                    // Sent even when isSuccess is false; msg then keeps what 0 and the handler
                    // does nothing.
                    handler.sendMessage(msg);
                }
                // Runs for null, failed and successful results alike, so the pull indicator always
                // closes.
                lv_list.onRefreshComplete();
            }
        }.execute();
    }
    /**
     * Fetches the pickup code for one order and puts it into tv_code. The code dialog assigns
     * tv_code before it calls this method. On a null or failed result the text is left as it was.
     */
    private void takeCodeData(final long orderId) {
        new AsyncTask<Void, Void, CodeResult>() {
            @Override
            protected CodeResult doInBackground(Void... voids) {
                CodeResult result = null;
                try {
                    JMTApplication s = (JMTApplication) getApplication();
                    result = s.getJjudService().getTakeCode(orderId);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }catch (UndeclaredThrowableException e) {
                    Message message = new Message();
                    message.what = NET_ERROR;
                    handler.sendMessage(message);
                }
                return result;
            }

            @Override
            protected void onPostExecute(CodeResult result) {
                if (result != null) {
                    if (result.isSuccess()) {
                        String code = result.getCode();
                        tv_code.setText(code);
                    }
                }
            }
        }.execute();
    }
    /**
     * Sends a refund request for one order. On success it shows the success text and reloads page
     * 1, which replaces the list so the changed status appears. The confirm handler calls this
     * before it assigns tv_refundresult, but onPostExecute runs on the UI thread only after that
     * handler returns, so the field is set by then.
     */
    private void refundData(final long orderId) {
        new AsyncTask<Void, Void, ActionResult>() {
            @Override
            protected ActionResult doInBackground(Void... voids) {
                ActionResult result = null;
                try {
                    JMTApplication s = (JMTApplication) getApplication();
                    result = s.getJjudService().refund(orderId);
                    // Prints the refunded order id to standard output after the call returns.
                    System.out.println("ID:" + orderId);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }catch (UndeclaredThrowableException e) {
                    Message message = new Message();
                    message.what = NET_ERROR;
                    handler.sendMessage(message);
                }
                return result;
            }

            @Override
            protected void onPostExecute(ActionResult result) {
                if (result != null) {
                    if (result.isSuccess()) {
                        tv_refundresult.setText("退款成功");
                        pageIndex = 1;
                        initData();
                    } else {
                        tv_refundresult.setText("退款失败");
                    }
                }
            }
        }.execute();
    }

    /**
     * Binds each CloudOrder in cloudOrderList to an item_order row and wires the row's action
     * buttons to that order.
     */
    BaseAdapter pageradapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return cloudOrderList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row only when no recycled view is given, and caches its child views in a
            // ViewHolder stored as the tag so reused rows skip the lookups.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(OrderSearchPageActivity.this).inflate(R.layout.item_order, null);
                viewHolder.ll_item_order = (LinearLayout) convertView.findViewById(R.id.ll_item_order);
                viewHolder.goodsImg = (ImageView)convertView.findViewById(R.id.goodsImg);
                viewHolder.tv_orderId = (TextView)convertView.findViewById(R.id.tv_orderId);
                viewHolder.tv_storeName = (TextView)convertView.findViewById(R.id.tv_storeName);
                viewHolder.tv_goodsName = (TextView)convertView.findViewById(R.id.tv_goodsName);
                viewHolder.tv_count = (TextView)convertView.findViewById(R.id.tv_count);
                viewHolder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
                viewHolder.ib_code = (ImageButton)convertView.findViewById(R.id.ib_code);
                viewHolder.ib_address = (ImageButton)convertView.findViewById(R.id.ib_address);
                viewHolder.ib_refund = (ImageButton)convertView.findViewById(R.id.ib_refund);
                viewHolder.img_success = (ImageView)convertView.findViewById(R.id.img_success);
                viewHolder.img_fail = (ImageView)convertView.findViewById(R.id.img_fail);
                viewHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
                viewHolder.itemOrder_rl = (RelativeLayout) convertView.findViewById(R.id.itemOrder_rl);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Captured as final so the code, address and refund listeners act on this row's order.
            // They are reattached on every bind, so a recycled view never keeps an earlier order.
            // The goods image is then loaded by Glide from the order's logo path with a corner
            // transform and no animation.
            final CloudOrder order = cloudOrderList.get(position);
            //加载图片
                Glide.with(OrderSearchPageActivity.this)
                        .load("https://www.shop.example" + order.getGoodsLogo())
                        .transform(new CornersTransform(OrderSearchPageActivity.this))
                        .dontAnimate()
                        .into(viewHolder.goodsImg);
            //其他数据
            viewHolder.tv_orderId.setText("订单编号："+order.getOrderId());
            viewHolder.tv_storeName.setText("商家名称："+order.getCompName());
            viewHolder.tv_goodsName.setText(order.getGoodsName());
            viewHolder.tv_count.setText("x"+order.getCount());
            viewHolder.tv_price.setText(order.getPrice()+"乐圆");
            viewHolder.tv_time.setText(order.getCreateDate());

            //点击前往兑换详情页面
            viewHolder.itemOrder_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the order at click time by position, and passes goodsId as a String
                    // extra.
                    startActivity(new Intent(OrderSearchPageActivity.this,ExchangeGoodsDetailActivity.class).putExtra("goodsId","" + cloudOrderList.get(position).getGoodsId()));
                    overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                }
            });
            //根据服务端返回的状态信息进行相应页面填充
            //1.购买成功，领取方式为自提
            if("PAYED".equals(order.getStatus())&&"SELF".equals(order.getGetType())){
                // Only self-pickup orders change visibility. A paid order shows the action bar, a
                // refunded one hides it and shows the fail mark, and a finished one hides it and
                // shows the success mark. Any other status or pickup type changes no visibility,
                // so the row keeps what its view already showed.
                viewHolder.ll_item_order.setVisibility(View.VISIBLE);
                viewHolder.img_success.setVisibility(View.INVISIBLE);
                viewHolder.img_fail.setVisibility(View.INVISIBLE);
            }
            //2.退款状态
            else if("REFUND".equals(order.getStatus())&&"SELF".equals(order.getGetType())){
                viewHolder.ll_item_order.setVisibility(View.GONE);
                viewHolder.img_success.setVisibility(View.INVISIBLE);
                viewHolder.img_fail.setVisibility(View.VISIBLE);
            }
            //3.交易成功状态
            else if("FINISH".equals(order.getStatus())&&"SELF".equals(order.getGetType())){
                viewHolder.ll_item_order.setVisibility(View.GONE);
                viewHolder.img_success.setVisibility(View.VISIBLE);
                viewHolder.img_fail.setVisibility(View.INVISIBLE);
            }
            //点击事件
            //1.点击自提码，获取自提码数据并填入TextView
            viewHolder.ib_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is shown first and then its window content is replaced with
                    // dialog_takecode, so tv_code and ib_close are looked up in the window, not in
                    // the view passed to setView. The width is set to the full display width.
                    final AlertDialog codedlg = new AlertDialog.Builder(OrderSearchPageActivity.this).create();
                    View view = LayoutInflater.from(OrderSearchPageActivity.this).inflate(R.layout.dialog_takecode, null);
                    codedlg.setView(view);
                    Window codeWindow = codedlg.getWindow();
                    codedlg.show();
                    codeWindow.setContentView(R.layout.dialog_takecode);
                    WindowManager.LayoutParams codeParams = codeWindow.getAttributes();
                    codeParams.width = getWindowManager().getDefaultDisplay().getWidth();
                    codeWindow.setAttributes(codeParams);

                    // Assigned before takeCodeData runs, so the code that arrives later lands in
                    // this dialog's text view.
                    tv_code = (TextView) codeWindow.findViewById(R.id.tv_code);
                    //获取自提码数据并填入tv_code中
                    takeCodeData(order.getOrderId());

                    ImageButton ib_close = (ImageButton) codeWindow.findViewById(R.id.ib_close);
                    ib_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            codedlg.dismiss();
                        }
                    });
                }
            });
            //2.点击平台地址，跳转至详情地址页面
            viewHolder.ib_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // compId is narrowed to int for the address screen's extra.
                    startActivity(new Intent(OrderSearchPageActivity.this,DetailBranchAddressActivity.class).putExtra("compId",(int)order.getCompId()));
                    overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                }
            });
            //3.点击按钮，退款
            viewHolder.ib_refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog refunddlg = new AlertDialog.Builder(OrderSearchPageActivity.this).create();
                    View view = LayoutInflater.from(OrderSearchPageActivity.this).inflate(R.layout.dialog_refund, null);
                    refunddlg.setView(view);
                    Window refundWindow = refunddlg.getWindow();
                    refunddlg.show();
                    refundWindow.setContentView(R.layout.dialog_refund);
                    WindowManager.LayoutParams refundParams = refundWindow.getAttributes();
                    refundParams.width = getWindowManager().getDefaultDisplay().getWidth();
                    refundWindow.setAttributes(refundParams);

                    TextView confirm = (TextView) refundWindow.findViewById(R.id.confirm);
                    TextView cancle = (TextView) refundWindow.findViewById(R.id.cancle);

                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the refund, closes the confirmation and opens the result
                            // dialog at once. The dialog's text view is filled in when the request
                            // finishes; on a null result it stays as the layout set it.
                            refundData(order.getOrderId());
                            refunddlg.dismiss();

                            final AlertDialog sucdlg = new AlertDialog.Builder(OrderSearchPageActivity.this).create();
                            View view = LayoutInflater.from(OrderSearchPageActivity.this).inflate(R.layout.dialog_refund_suc, null);
                            sucdlg.setView(view);
                            Window window = sucdlg.getWindow();
                            sucdlg.show();
                            window.setContentView(R.layout.dialog_refund_suc);
                            WindowManager.LayoutParams params = window.getAttributes();
                            params.width = getWindowManager().getDefaultDisplay().getWidth();
                            window.setAttributes(params);

                            tv_refundresult = (TextView) window.findViewById(R.id.tv_refundresult);

                            TextView back = (TextView) window.findViewById(R.id.back);
                            back.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sucdlg.dismiss();
                                }
                            });
                        }
                    });
                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refunddlg.dismiss();
                        }
                    });
                }
            });
            return convertView;
        }

        // Caches one row's child views; created once per inflated row and read back from the view
        // tag on reuse.
        class ViewHolder {
            LinearLayout ll_item_order;
            ImageView goodsImg;
            TextView tv_orderId;
            TextView tv_storeName;
            TextView tv_goodsName;
            TextView tv_count;
            TextView tv_price;
            ImageButton ib_code;
            ImageButton ib_address;
            ImageButton ib_refund;
            ImageView img_success;
            ImageView img_fail;
            TextView tv_time;
            RelativeLayout itemOrder_rl;
        }
    };
}
