/*
 * Shows a paged, pull-to-refresh list of exchange records for either the GOLD or the INTEGRAL type
 * named in the launching intent, grouped under date keys with a received and an expended figure
 * per group. initData runs a background request for the current pageIndex, and onPostExecute
 * copies the response into the *Temp collections and posts a message code. The handler then merges
 * the temp data into the displayed collections, replacing them on page 1, and refreshes
 * FlowViewAdapter. Pulling down resets pageIndex to 1, and pulling up advances it until it equals
 * pageCount. The adapter reads recordDetailDate, recordDetailList, totalReceived and totalExpend
 * by one shared group index, so those four must stay aligned.
 */
package com.galmevex;

import android.app.Activity;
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.result.ExRecordDetailListResult;

import com.galmevex.base.BaseActivity;
import com.galmevex.bean.ExchangeRecordDetail;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshBase.Mode;
import com.galmevex.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.galmevex.pullrefresh.PullToRefreshExpandableListView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * @Description:流水明细
 */
public class FlowViewActivity extends BaseActivity implements OnClickListener {
    
    private TextView tv_title; 
    /**
     * Shown from initView until the handler processes any message code, so it covers the first
     * request.
     */
    private LinearLayout followView_ll;// 加载页面
    
    private PullToRefreshExpandableListView prf_flowview;
    private ExpandableListView refView;
    
    /**
     * Displayed records per date key; the adapter's group count comes from this map's size while
     * group order comes from recordDetailDate.
     */
    Map<String, List<ExchangeRecordDetail>> recordDetailList = new HashMap<String, List<ExchangeRecordDetail>>();
    /**
     * Holds only the latest page returned by the service; it is cleared and refilled in
     * onPostExecute before the handler merges it.
     */
    Map<String, List<ExchangeRecordDetail>> recordDetailListTemp = new HashMap<String, List<ExchangeRecordDetail>>();
    /**
     * Group order for the adapter: index i here is the group at position i, and it also indexes
     * totalReceived and totalExpend.
     */
    List<String> recordDetailDate = new ArrayList<String>();
    List<String> recordDetailDateTemp = new ArrayList<String>();
    List<String> totalReceived = new ArrayList<String>();
    List<String> totalExpend = new ArrayList<String>();
    /**
     * Filled from the key sets of the response's total maps, in key iteration order, so their
     * positions must line up with recordDetailDateTemp.
     */
    List<String> totalReceivedTemp = new ArrayList<String>();
    List<String> totalExpendTemp = new ArrayList<String>();
    
    
    private ImageView iv_default;// 默认显示--无数据
    private ImageView iv_nonet_bg; // 没网提示页
    
    private ImageButton ib_back;

    private FlowViewAdapter flowadapter; 
    
    private String type;
    private String title;
    
    
    /**
     * Created as a field while the activity is constructed on the main thread, so messages posted
     * from doInBackground are still handled on that thread. Each case label must be a distinct
     * constant, so NET_ERROR differs from 1 to 4.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // New page data is ready in the temp collections.
            case 1:
                // 隐藏加载提示
                followView_ll.setVisibility(View.GONE);
                prf_flowview.setVisibility(View.VISIBLE);
                // A first page, from the initial load or a pull-down, replaces everything shown so
                // far.
                if (pageIndex == 1) {
                    recordDetailList.clear();
                    recordDetailDate.clear();
                    totalReceived.clear();
                    totalExpend.clear();
                }
                // Nothing is displayed yet, so the temp page is copied in whole.
                if (recordDetailDate.size() == 0) {
                    
                    recordDetailList.putAll(recordDetailListTemp);
                    recordDetailDate.addAll(recordDetailDateTemp);
                    totalReceived.addAll(totalReceivedTemp);
                    totalExpend.addAll(totalExpendTemp);
                } else {
                    // Hides the list when no records are held yet.
                    if (recordDetailList.size() == 0) {
                        prf_flowview.setVisibility(View.GONE);
                    } else {
                        prf_flowview.setVisibility(View.VISIBLE);
                    }
                    // An empty temp page leaves the displayed data untouched.
                    if (recordDetailDateTemp.size() > 0) {
                        // A date group can straddle two pages. For example, page 1 has dates
                        // [2016, 2015] and page 2 has [2015, 2014]: the last "2015" equals the
                        // first "2015", so only ["2014"] and the matching totals from index 1 on
                        // are appended. This keeps a group from being listed twice.
                        if (recordDetailDate.get(recordDetailDate.size() - 1).equals(recordDetailDateTemp.get(0))) {
                            
                            if (recordDetailDateTemp.size() > 1) {
                                recordDetailDate.addAll(recordDetailDateTemp.subList(1, recordDetailDateTemp.size()));
                                totalReceived.addAll(totalReceivedTemp.subList(1, totalReceivedTemp.size()));
                                totalExpend.addAll(totalExpendTemp.subList(1, totalExpendTemp.size()));
                            }
                        }else{
                            recordDetailDate.addAll(recordDetailDateTemp);
                            
                            totalReceived.addAll(totalReceivedTemp);
                            totalExpend.addAll(totalExpendTemp);
                        }
                        
                        // Walks every displayed date, not just the new ones. Records from the temp
                        // page are appended to an existing list for that key, or put in as a new
                        // list. In the example, page 2's 2015 records join the existing 2015 list
                        // and 2014 is added.
                        for (int i = 0; i < recordDetailDate.size(); i++) {
                            
                            if (recordDetailListTemp.get(recordDetailDate.get(i)) != null) {
                                if (recordDetailList.get(recordDetailDate.get(i)) != null) {
                                    recordDetailList.get(recordDetailDate.get(i)).addAll(recordDetailListTemp.get(recordDetailDate.get(i)));
                                } else {
                                    recordDetailList.put(recordDetailDate.get(i), recordDetailListTemp.get(recordDetailDate.get(i)));
                                }
                            }
                        }
                    }
                }
                
                // Must follow the merge so the adapter redraws from the merged collections.
                flowadapter.notifyDataSetChanged();
                
                // Ends the pull indicator; without it the refresh header or footer stays shown.
                prf_flowview.onRefreshComplete();
                break;
            // Posted either on pull-up when pageIndex already equals pageCount, or when a later
            // page comes back with no records. It leaves the list as it is.
            case 2:// 没有更多数据了
                followView_ll.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                prf_flowview.onRefreshComplete();
                break;
            // The first page came back with no records, so only the placeholder image remains
            // visible.
            case 3:// 空数据
                followView_ll.setVisibility(View.GONE);
                prf_flowview.setVisibility(View.GONE);
                iv_nonet_bg.setVisibility(View.GONE);
                iv_default.setVisibility(View.VISIBLE);
                break;
            // Cases 4 and NET_ERROR both swap the list for the network placeholder.
            case 4:// 没网提示
                followView_ll.setVisibility(View.GONE);
                prf_flowview.setVisibility(View.GONE);
                iv_nonet_bg.setVisibility(View.VISIBLE);
                iv_default.setVisibility(View.GONE);
                break;
            case NET_ERROR:// 没网提示
                followView_ll.setVisibility(View.GONE);
                prf_flowview.setVisibility(View.GONE);
                iv_nonet_bg.setVisibility(View.VISIBLE);
                iv_default.setVisibility(View.GONE);
                break;
            // Also reached when a non-null result reports failure: msg.what then stays 0 and only
            // the loading layout is hidden.
            default:
                followView_ll.setVisibility(View.GONE);
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_flowview);
        // Compared against "GOLD" and "INTEGRAL" throughout to choose the service call, which
        // fields to copy and how rows are labelled.
        type = getIntent().getStringExtra("TYPE");

        title = getIntent().getStringExtra("TITLE");
        
        initView();

        // initView must run first, because the handler and onPostExecute use the views and the
        // adapter it assigns.
        initData();
    }

    @Override
    public void initView() {

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
        iv_default = (ImageView) findViewById(R.id.iv_default);
        iv_nonet_bg = (ImageView) findViewById(R.id.iv_nonet_bg);

        tv_title = (TextView) findViewById(R.id.tv_title);
        if (title != null) {
            tv_title.setText(title);
        }
        followView_ll = (LinearLayout) findViewById(R.id.followView_ll);
        followView_ll.setVisibility(View.VISIBLE);
        prf_flowview = (PullToRefreshExpandableListView) findViewById(R.id.prf_flowview);
        // Enables both pull-down (reload from page 1) and pull-up (next page).
        prf_flowview.setMode(Mode.BOTH);
        prf_flowview.setOnRefreshListener(new OnRefreshListener2<ExpandableListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // 下拉刷新重置参数,并重新请求数据
                pageIndex = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Uses pageCount from the last successful response. The index only grows while it
                // is below that count, so a pull-up past the last page only shows the no-more-data
                // toast.
                if (pageCount == pageIndex) {
                    Message message = new Message();
                    message.what = 2;// 加载提示语“暂无更多数据”
                    handler.sendMessage(message);
                } else {
                    // 页码+1
                    pageIndex++;
                    // 继续上拉加载
                    initData();
                }
            }
        });
        // The inner ExpandableListView gets the divider, indicator and adapter settings; the
        // wrapper only handles pulling.
        refView = prf_flowview.getRefreshableView();
        refView.setDivider(null);
        // With the indicator removed, groups show no expand arrow; getGroupView expands each group
        // itself.
        refView.setGroupIndicator(null);
        flowadapter = new FlowViewAdapter();
        refView.setAdapter(flowadapter);

    }

    /**
     * Each call starts a new AsyncTask that reads pageIndex when it runs, so the page requested is
     * whatever pageIndex holds at that moment.
     */
    @Override
    public void initData() {
        
        // 加载流水明细
                
        new AsyncTask<Void, Void, ExRecordDetailListResult>() {

            @Override
            protected ExRecordDetailListResult doInBackground(Void... params) {
                ExRecordDetailListResult result = null;
                try {
                    
                    // 获取流水方法
                    JMTApplication app = (JMTApplication) getApplication();
                    
                    // The Pager is built from the current pageIndex and 10. Any other type leaves
                    // result null, so onPostExecute only ends the refresh.
                    if(type.equals("GOLD")){
                        result = app.getJjudService().getGoldDetailList(new Pager(pageIndex, 10));
                    }else if(type.equals("INTEGRAL")){
                        result = app.getJjudService().getIntegralDetailList(new Pager(pageIndex, 10));
                    }
                    
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }catch (UndeclaredThrowableException e){
                    Message message = new Message();
                    message.what = NET_ERROR;// 网络请求失败
                    handler.sendMessage(message);
                }
                return result;
            }

            @Override
            protected void onPostExecute(ExRecordDetailListResult result) {
                Message msg = new Message();
                // A null result, from an exception or an unmatched type, only stops the pull
                // indicator and posts no message. The loading layout therefore keeps its current
                // visibility.
                if (result != null) {
                    if (result.isSuccess()) {
                        // Stored before the emptiness check, so the pull-up guard always compares
                        // against the latest reported count.
                        pageCount = result.getPageInfo().getPageCount();
                        // The temp collections are cleared only on success, so a failed request
                        // leaves the previous page's temp data in place.
                        recordDetailListTemp.clear();
                        recordDetailDateTemp.clear();
                        totalReceivedTemp.clear();
                        totalExpendTemp.clear();
                        // An empty record map means the first page is empty (code 3) or paging ran
                        // out (code 2).
                        if (result.getExchangeRecordDetailMap().size() == 0) {
                            // 判断第一页是否有数据
                            if (pageIndex == 1) {
                                msg.what = 3;// 空数据
                            } else {
                                msg.what = 2;// 没有更多数据
                            }
                        } else {
                            
                            //// 流水详细拷贝  /////
                            
                            Map<String,List<cn.melvoto.api.jjud.bean.ExchangeRecordDetail>> recordMap = result.getExchangeRecordDetailMap();
                            
                            Set<String> ss = recordMap.keySet();
                            Iterator<String> it = ss.iterator();
                            while(it.hasNext()){
                                String key = it.next();
                                List<cn.melvoto.api.jjud.bean.ExchangeRecordDetail> details = recordMap.get(key);
                                List<ExchangeRecordDetail> value = new ArrayList<ExchangeRecordDetail>();
                                for (cn.melvoto.api.jjud.bean.ExchangeRecordDetail exchangeRecordDetail : details) {
                                    ExchangeRecordDetail detail = new ExchangeRecordDetail();
                                    // Turns the service's creation date into text such as
                                    // "2015-03-08 14:05:09", which getChildView shows unchanged.
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
                                    String date = formatter.format(exchangeRecordDetail.getCreateDate());
                                    detail.setCreateDate(date);
                                    // Only the fields this type's rows display are copied: gold
                                    // count and type text, or integral count and company name.
                                    if(type.equals("GOLD")){
                                        detail.setGoldCount(exchangeRecordDetail.getGoldCount());
                                        detail.setTypeString(exchangeRecordDetail.getTypeString());
                                    }else if(type.equals("INTEGRAL")){
                                        detail.setIntegralCount(exchangeRecordDetail.getIntegralCount());
                                        detail.setCompName(exchangeRecordDetail.getCompName());
                                    }
                                    detail.setId(exchangeRecordDetail.getId());
                                    // Kept as a string so getChildView can compare it against
                                    // "IN".
                                    detail.setInOut(exchangeRecordDetail.getInOut().toString());
                                    value.add(detail);
                                }
                                recordDetailListTemp.put(key, value);
                                recordDetailDateTemp.add(key);
                            }
                            
                            //// 收入拷贝 /////
                            Map<String,List<cn.melvoto.api.jjud.bean.ExchangeRecordDetail>> totalReceivedMap = result.getTotalReceivedMap();
                            Set<String> reKeys = totalReceivedMap.keySet();
                            Iterator<String> reIt = reKeys.iterator();
                            while(reIt.hasNext()){
                                String receivedKey = reIt.next();
                                totalReceivedTemp.add(receivedKey);
                            }
                            //// 支出拷贝  /////
                            Map<String,List<cn.melvoto.api.jjud.bean.ExchangeRecordDetail>> totalExpendMap = result.getTotalExpendMap();
                            Set<String> exKeys = totalExpendMap.keySet();
                            Iterator<String> exIt = exKeys.iterator();
                            while(exIt.hasNext()){
                                String expendKey = exIt.next();
                                totalExpendTemp.add(expendKey);
                            }
                            
                            // Tells the handler to merge the temp page into the displayed data.
                            msg.what = 1;
                            
                        }

                    }
                    // Sent for every non-null result; a failed result carries code 0, which the
                    // default case handles.
                    handler.sendMessage(msg);
                } else {
                    prf_flowview.onRefreshComplete();
                }
            }
        }.execute();
        
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.ib_back:
            // finish comes before the override, so the custom back animation replaces the default
            // exit transition.
            finish();
            overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
            break;
        default:
            break;
        }

    }

    /**
     * Holds the group row's text views in the row's tag, so recycled rows skip findViewById.
     */
    static class FatherViewHolder{
        TextView tv_flowparent_year;
        TextView tv_totalreceived;
        TextView tv_totalexpend;
    }
    
    /**
     * Per-row cache of the child layout's four text views, stored as the view tag.
     */
    static class ChildViewHolder{
        TextView tv_flowchild_title;
        TextView tv_date;
        TextView tv_flowchild_circlenum;      
        TextView tv_flowchild_circle;
    }
    
    private class FlowViewAdapter extends BaseExpandableListAdapter{

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Looks up the date key by group position, then the record list for that key.
            return recordDetailList.get(recordDetailDate.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Positions serve as IDs; hasStableIds returns false because positions shift when
            // pages are merged.
            return childPosition;
        }
        
        @Override
        public int getGroupCount() {
            // Must equal recordDetailDate.size(), since getGroup and getChildrenCount index that
            // list up to this count.
            return recordDetailList.size();
        }
        
        @Override
        public int getChildrenCount(int groupPosition) {
            // Assumes every date in recordDetailDate has a list in recordDetailList, which the
            // merge loop guarantees for dates from pages that carried records.
            return recordDetailList.get(recordDetailDate.get(groupPosition)).size();
        }
        
        @Override
        public Object getGroup(int groupPosition) {
            return recordDetailDate.get(groupPosition);
        }
        
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        
        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            
            FatherViewHolder fatherViewHolder = null;
            // Inflates only when no recycled row is supplied; otherwise the holder comes back from
            // the tag.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);  
                convertView = layoutInflater.inflate(R.layout.item_flowview_parent, null);  
                fatherViewHolder = new FatherViewHolder();
                fatherViewHolder.tv_flowparent_year = (TextView) convertView.findViewById(R.id.tv_flowparent_year);
                fatherViewHolder.tv_totalreceived = (TextView) convertView.findViewById(R.id.tv_totalreceived);
                fatherViewHolder.tv_totalexpend = (TextView) convertView.findViewById(R.id.tv_totalexpend);
                convertView.setTag(fatherViewHolder);
            }else{
            	fatherViewHolder = (FatherViewHolder) convertView.getTag();
            }
            
            // The group's date key is shown as the heading.
            fatherViewHolder.tv_flowparent_year.setText(getGroup(groupPosition).toString());
            
            // GOLD headers show yearly income and spending labels, INTEGRAL headers show gained
            // and consumed labels. A null entry in either list is shown as 0.
            if(type.equals("GOLD")){
                if(totalReceived.get(groupPosition) == null){
                	fatherViewHolder.tv_totalreceived.setText("年收入：0乐圆，");
                }else{
                	fatherViewHolder.tv_totalreceived.setText("年收入："+totalReceived.get(groupPosition)+"乐圆，");
                }
                if(totalExpend.get(groupPosition) == null){
                	fatherViewHolder.tv_totalexpend.setText("年支出：0乐圆");
                }else{
                	fatherViewHolder.tv_totalexpend.setText("年支出："+totalExpend.get(groupPosition)+"乐圆");
                }
            }else if(type.equals("INTEGRAL")){
                if(totalReceived.get(groupPosition) == null){
                	fatherViewHolder.tv_totalreceived.setText("共获得：0积分，");
                }else{
                	fatherViewHolder.tv_totalreceived.setText("共获得："+totalReceived.get(groupPosition)+"积分，");
                }
                if(totalExpend.get(groupPosition) == null){
                	fatherViewHolder.tv_totalexpend.setText("共消费：0积分");
                }else{
                	fatherViewHolder.tv_totalexpend.setText("共消费："+totalExpend.get(groupPosition)+"积分");
                }
            }
            
            // Called on every bind, so each group stays expanded and its children are always
            // shown.
            refView.expandGroup(groupPosition);

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,View convertView, ViewGroup parent) {
            
            final ChildViewHolder childViewHolder;
            if(convertView == null){
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);  
                convertView = layoutInflater.inflate(R.layout.item_flowview_child, null);
                childViewHolder = new ChildViewHolder();
                childViewHolder.tv_flowchild_title = (TextView) convertView.findViewById(R.id.tv_flowchild_title);
                childViewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                childViewHolder.tv_flowchild_circlenum = (TextView) convertView.findViewById(R.id.tv_flowchild_circlenum);
                childViewHolder.tv_flowchild_circle = (TextView) convertView.findViewById(R.id.tv_flowchild_circle);
                convertView.setTag(childViewHolder);
            }else{
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }
            
            // Same lookup as getChild: date key by group position, then the record by child
            // position.
            ExchangeRecordDetail recordDetail = recordDetailList.get(recordDetailDate.get(groupPosition)).get(childPosition);
            childViewHolder.tv_date.setText(recordDetail.getCreateDate());
            if(type.equals("GOLD")){
                childViewHolder.tv_flowchild_title.setText(recordDetail.getTypeString());
                childViewHolder.tv_flowchild_circle.setText(" 乐圆");
                // "IN" records get a plus sign and one text color. Any other value, including
                // null, gets a minus sign and the other color.
                if("IN".equals(recordDetail.getInOut())){
                	// Gold amounts use grouping and two decimals, so 1234.5 becomes "+1,234.50".
                	childViewHolder.tv_flowchild_circlenum.setText("+"+new DecimalFormat("#,##0.00").format(recordDetail.getGoldCount()));
                    childViewHolder.tv_flowchild_circlenum.setTextColor(Color.parseColor("#f44236"));
                }else{
                    childViewHolder.tv_flowchild_circlenum.setText("-"+new DecimalFormat("#,##0.00").format(recordDetail.getGoldCount()));
                    childViewHolder.tv_flowchild_circlenum.setTextColor(Color.parseColor("#333534"));
                }
            }else if(type.equals("INTEGRAL")){
                childViewHolder.tv_flowchild_title.setText(recordDetail.getCompName());
                childViewHolder.tv_flowchild_circle.setText(" 积分");
                if("IN".equals(recordDetail.getInOut())){
                    // Integral counts are shown as their plain string form, with no grouping or
                    // fixed decimals.
                    childViewHolder.tv_flowchild_circlenum.setText("+"+recordDetail.getIntegralCount());
                    childViewHolder.tv_flowchild_circlenum.setTextColor(Color.parseColor("#f44236"));
                }else{
                    childViewHolder.tv_flowchild_circlenum.setText("-"+recordDetail.getIntegralCount());
                    childViewHolder.tv_flowchild_circlenum.setTextColor(Color.parseColor("#333534"));
                }
            }
            
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows only display data and do not react to taps.
            return false;
        }
    }
    
    /**
     * Orders by reversed string comparison, so "2016" sorts before "2015"; any object works
     * because only toString is compared.
     */
    class MyCompartor implements Comparator{

        @Override
        public int compare(Object o1, Object o2) {
            return o2.toString().compareTo(o1.toString());
        }
        
    }

}
