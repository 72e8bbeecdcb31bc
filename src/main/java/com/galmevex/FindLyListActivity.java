/*
 * Shows a pull-to-refresh list of companies, fetched page by page from a remote service, for one
 * of three search types passed in the launching Intent, with an optional company-name filter.
 * Searching, pulling down and pulling up all set pageIndex and call initData. initData runs the
 * service call on an AsyncTask background thread and, back on the main thread, either replaces the
 * list (page 1) or appends to it, then posts a message to the handler. The handler switches
 * between the list and a placeholder image. The adapter renders each company row with fields
 * chosen by the same search type.
 */
package com.galmevex;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.FindMiCompany;
import cn.melvoto.api.jjud.result.FindGoldMiResult;

import com.bumptech.glide.Glide;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshListView;
import com.galmevex.ui.StoreDetailActivity;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class FindLyListActivity extends Activity {

    private PullToRefreshListView lv_list;//列表
    private ImageView iv_default;//无数据显示图片
    /**
     * Read once in onCreate and never changed; it picks the title, row styling, displayed counts
     * and empty-result image, and must be present because equals is called on it throughout.
     */
    private String serachType;  //寻找乐圆的种类
    /**
     * Empty means no name filter; set from the search box, it also decides which empty-result
     * image case 2 shows.
     */
    private String compName="";//存储商店名称
    private EditText et_search;//搜索编辑框
    private ImageButton ib_back,//返回键
                        btn_search;//搜索按钮
    private TextView tv_title;
    private ImageButton ib_search;
    /**
     * Backing data for mAdapter; cleared only when a non-empty page 1 arrives, otherwise each new
     * page is appended.
     */
    private List<FindMiCompany> miCompanyList = new ArrayList<>();
    /**
     * Created on the main thread, so messages posted from onPostExecute are handled there; what 1
     * shows the refreshed list, what 2 the placeholder, and any other value (such as 0) changes
     * nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    iv_default.setVisibility(View.GONE);
                    lv_list.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    lv_list.setVisibility(View.GONE);
                    iv_default.setVisibility(View.VISIBLE);
                    // With no name filter the image depends on the search type, e.g. CONSUME shows
                    // no_findly_xiao; a type outside the three keeps whatever image was set
                    // before.
                    if (compName.equals("")) {
                    if (serachType.equals("INTERGRAL")){
                             iv_default.setImageResource(R.drawable.no_findly_ji);
                    }else if (serachType.equals("CONSUME")){
                             iv_default.setImageResource(R.drawable.no_findly_xiao);
                    }else if (serachType.equals("PACKET")){
                             iv_default.setImageResource(R.drawable.no_findly_gj);

                        }
                    }else {
                       // A non-empty filter that matched nothing shows the no-company image
                       // whatever the type.
                       iv_default.setImageResource(R.drawable.no_company);
                    }

            }
        }
    };

    /**
     * 1-based page number sent to the service; search and pull-down reset it to 1, and pull-up
     * raises it before the request.
     */
    private int pageIndex = 1;

    //加千分位
    DecimalFormat df=new DecimalFormat("#,###,###,##0");
    /**
     * Row count follows miCompanyList; getItem and getItemId return placeholders, so the click
     * handler looks up the company by position instead.
     */
    BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return miCompanyList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Type-specific styling is applied only when a row is first inflated, and recycled
            // rows keep it; this holds because serachType stays fixed for the activity.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_findly, null);
                viewHolder = new ViewHolder();
                viewHolder.comp_icon = (ImageView) convertView.findViewById(R.id.comp_icon);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                viewHolder.tv_temp = (TextView) convertView.findViewById(R.id.tv_temp);
                viewHolder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
                viewHolder.tv_temp1 = (LinearLayout) convertView.findViewById(R.id.tv_temp1);
                viewHolder.ll_temp_packet=(LinearLayout) convertView.findViewById(R.id.ll_temp_packet);
                viewHolder.ll_bg=(LinearLayout)convertView.findViewById(R.id.ll_bg);
                viewHolder.iv_enter=(ImageView)convertView.findViewById(R.id.iv_enter);
                viewHolder.ll_type=(LinearLayout)convertView.findViewById(R.id.ll_type);
                viewHolder.ll_packet=(LinearLayout)convertView.findViewById(R.id.ll_packet);
                viewHolder.tv_packetcout=(TextView)convertView.findViewById(R.id.tv_packetcout);
                viewHolder.user_count=(TextView)convertView.findViewById(R.id.user_count);
                if (serachType.equals("INTERGRAL")){
                    viewHolder.tv_temp1.setVisibility(View.VISIBLE);
                    viewHolder.ll_temp_packet.setVisibility(View.GONE);
                    viewHolder.ll_bg.setBackgroundDrawable(null);
                    viewHolder.iv_enter.setImageResource(R.drawable.mycenter_arrow);
                    viewHolder.iv_type.setImageResource(R.drawable.findly_int);

                }else if (serachType.equals("CONSUME")){
                    viewHolder.tv_temp1.setVisibility(View.VISIBLE);
                    viewHolder.ll_temp_packet.setVisibility(View.GONE);
                    viewHolder.ll_bg.setBackgroundDrawable(null);
                    viewHolder.iv_enter.setImageResource(R.drawable.mycenter_arrow);
                    viewHolder.iv_type.setImageResource(R.drawable.findly_spd);

                }else if (serachType.equals("PACKET")) {
                    viewHolder.tv_temp1.setVisibility(View.GONE);
                    viewHolder.ll_temp_packet.setVisibility(View.VISIBLE);
                    viewHolder.ll_bg.setBackgroundResource(R.drawable.findlyitem_bg);
                    viewHolder.iv_enter.setImageResource(R.drawable.findly_arrow);


                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The company's logo path is appended to a fixed host; Glide shows icon_default while
            // loading and img_temp on failure, and it bypasses its memory cache for these rows.
            final FindMiCompany c = miCompanyList.get(position);
            Glide.with(FindLyListActivity.this).load("https://www.shop-host.example" + c.getLogo1())
                    .dontAnimate()
                    .placeholder(R.drawable.icon_default)
                    .skipMemoryCache(true)
                    .error(R.drawable.img_temp)
                    .into(viewHolder.comp_icon);
            viewHolder.tv_name.setText(c.getCompanyName());
            if (serachType.equals("INTERGRAL")) {
                viewHolder.tv_temp.setText("共兑换了");
                // df groups digits in threes, so a sum of 1234567 shows as 1,234,567 and 0 shows
                // as 0.
                viewHolder.tv_count.setText(df.format(c.getSendIntergralSum()));
                viewHolder.user_count.setText(df.format(c.getSendIntergralCount()));
            } else if (serachType.equals("CONSUME")) {
                viewHolder.tv_temp.setText("共返还了");
                viewHolder.tv_count.setText(df.format(c.getSendConsumeSum()));
                viewHolder.user_count.setText(df.format(c.getSendConsumeCount()));
            }else if (serachType.equals("PACKET")) {
                // PACKET rows show only the packet count; tv_count and user_count are not set for
                // this type.
                viewHolder.tv_packetcout.setText(df.format(c.getPacketCount()));
            }
            return convertView;
        }

        // Caches the row's child views in the row's tag so recycled rows skip the findViewById
        // lookups.
        class ViewHolder {
            ImageView comp_icon;
            ImageView iv_type;
            TextView tv_name;
            TextView tv_temp;
            TextView tv_count;
            TextView tv_packetcout;
            LinearLayout ll_temp_packet,ll_bg,ll_packet;
            LinearLayout tv_temp1;
            LinearLayout ll_type;
            ImageView iv_enter;
            TextView user_count;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_findly_list);
        // The extra must be set before initView and initData run, because both read serachType.
        serachType = getIntent().getStringExtra("serachType");
        initView();
        initData();
    }

    private void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is called first, then the back-transition animation replaces the default
                // exit animation.
                FindLyListActivity.this.finish();
                overridePendingTransition(R.anim.trans_backin,R.anim.trans_backout);
            }
        });
        tv_title=(TextView)findViewById(R.id.tv_title);
        et_search = (EditText)findViewById(R.id.et_search);
        btn_search=(ImageButton)findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text becomes the filter; resetting to page 1 makes the response
                // replace the current list rather than append to it.
                compName=et_search.getText().toString().trim();
                pageIndex = 1;
                initData();
            }
        });
        if (serachType.equals("INTERGRAL")) {
            tv_title.setText("积分换乐圆");

        }else if (serachType.equals("CONSUME")){
            tv_title.setText("消费返乐圆");

        }else if (serachType.equals("PACKET")){
            tv_title.setText("逛街领乐圆");


        }
        iv_default = (ImageView) findViewById(R.id.iv_default);
        lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
        // BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
        lv_list.setMode(PullToRefreshBase.Mode.BOTH);

        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is raised before the request; if that page comes back empty,
                // only a toast appears and pageIndex keeps the raised value.
                pageIndex++;
                initData();
            }
        });

        lv_list.setAdapter(mAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is reduced by one before indexing miCompanyList, so the list places
                // one row ahead of the first company; the company id is passed as a string extra.
                startActivity(new Intent(FindLyListActivity.this,StoreDetailActivity.class)
                        .putExtra("id",miCompanyList.get(position-1).getId()+""));
                overridePendingTransition(R.anim.trans_in,R.anim.trans_out);
            }
        });
    }

    /**
     * Each call starts a new request with no cancellation, and compName, serachType and pageIndex
     * are read on the background thread when it runs.
     */
    private void initData() {
        new AsyncTask<Void, Void, FindGoldMiResult>() {
            @Override
            protected FindGoldMiResult doInBackground(Void... params) {
                FindGoldMiResult result = null;
                try {
                    JMTApplication s = (JMTApplication) getApplication();
                    // Requests the current page, with 15 as the second Pager argument.
                    result = s.getJjudService().findGoldMi(compName,serachType,new Pager(pageIndex, 15));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (UndeclaredThrowableException e) {

                }
                return result;
            }

            @Override
            protected void onPostExecute(FindGoldMiResult result) {
                // A null result skips the handler entirely, but onRefreshComplete below still
                // runs, so the pull indicator is cleared.
                if (result != null) {
                    Message msg = Message.obtain();
                    if (result.isSuccess()) {
                        // An empty page 1 means no matches at all (what 2); an empty later page
                        // only shows a 'no more data' toast and leaves what at 0.
                        if (result.getMiCompanyList().size() == 0) {
                            if (pageIndex == 1) {
                                //暂无数据
                                msg.what = 2;
                            } else {
                                Toast.makeText(FindLyListActivity.this.getApplicationContext(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Clearing only here keeps the old rows on screen until a non-empty
                            // first page has arrived.
                            if (pageIndex == 1)
                                miCompanyList.clear();
                            miCompanyList
                                    .addAll(result.getMiCompanyList());
                            msg.what = 1;
                        }
                    }
                    // Sent even for an unsuccessful result, where what stays 0 and the handler
                    // ignores it.
                    handler.sendMessage(msg);
                }
                lv_list.onRefreshComplete();
            }
        }.execute();

    }

    }
