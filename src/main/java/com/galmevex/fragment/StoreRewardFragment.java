/*
 * Shows one company's exchangeable goods in a non-scrolling grid that sits inside a
 * pull-to-refresh scroll view owned by the caller. Pulling up at the end advances pageIndex and
 * calls initData, which loads a page of 14 goods sorted by buyCount in an AsyncTask and adds it to
 * goods. mAdapter renders goods directly, and a tap opens ExchangeGoodsDetailActivity with that
 * goods id. mActivity, set in initView, is used by the toast and by the adapter.
 */
package com.galmevex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.Goods;
import cn.melvoto.api.jjud.result.CompanySearchForExchangeResult;

import com.bumptech.glide.Glide;
import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshScrollView;
import com.galmevex.ui.ExchangeGoodsDetailActivity;
import com.galmevex.view.NoScroolGridView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class StoreRewardFragment extends BaseFragment {

    private Activity mActivity;

    private NoScroolGridView pull_list;
    private long compId;
    /**
     * Sort key sent with every request; nothing in this class changes it.
     */
    private String orderBy = "buyCount";
    /**
     * 1-based page; page 1 clears goods before adding, and later pages are appended.
     */
    int pageIndex = 1;
    private PullToRefreshScrollView scrollview;
    /**
     * compId selects the company whose goods are requested; the scroll view belongs to the caller,
     * and initView sets its mode and its refresh listener.
     */
    public StoreRewardFragment(long compId, PullToRefreshScrollView scrollview, TextView outOrderOne, TextView outOrderTwo) {
        this.compId = compId;
        this.scrollview = scrollview;
    }

    public void setOnRefreshList() {
        // Pull-down does nothing here, and the PULL_FROM_END mode set in initView enables only the
        // pull-up gesture.
        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
                //下拉刷新
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
                //上拉加载
                pageIndex++;
                initData();
            }
        });
    }

    @Override
    public View initView(LayoutInflater inflater) {
        mActivity = getActivity();
        View view = View.inflate(mActivity, R.layout.frag_storereward, null);
        pull_list = (NoScroolGridView) view.findViewById(R.id.pull_list);
        pull_list.setFocusable(false);
        pull_list.setAdapter(mAdapter);
        pull_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ExchangeGoodsDetailActivity.class);
                // Indexes goods directly because getItem returns null, and grid positions map
                // one-to-one onto the list.
                intent.putExtra("goodsId", String.valueOf(goods.get(position).getId()));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);

            }
        });

        scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        setOnRefreshList();
        return view;
    }


    List<Goods> goods = new ArrayList<>();

    @Override
    public void initData() {
        new AsyncTask<Void, Void, CompanySearchForExchangeResult>() {
            @Override
            protected CompanySearchForExchangeResult doInBackground(Void... params) {
                CompanySearchForExchangeResult result = null;
                try {
                    // If the fragment is detached, getActivity() is null, no request is made, and
                    // the null result takes the failure path.
                    if (getActivity() != null) {
                        JMTApplication app = (JMTApplication) getActivity().getApplication();
                        result = app.getJjudService().getCompanySearchExchange(compId,
                                "EXCHANGE", orderBy, new Pager(pageIndex, 14));
                    }
                } catch (IOException | XmlPullParserException | UndeclaredThrowableException e) {
                    // Any of these errors leaves result null, which onPostExecute treats as a
                    // failure.
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(CompanySearchForExchangeResult result) {
                if (result != null && result.isSuccess()) {
                    if (pageIndex == 1) {
                        goods.clear();
                    }
                    // An empty first page just leaves the grid empty; only an empty later page
                    // shows the toast.
                    if (result.getGoods().size() == 0) {
                        if (pageIndex != 1){
                            Toast.makeText(mActivity,"无更多数据",Toast.LENGTH_SHORT).show();
                        }
                    }
                    goods.addAll(result.getGoods());
                    scrollview.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (pageIndex > 1) {
                        // Undoes the pull-up increment so that the next pull retries the same
                        // page: a failure on page 3 sets pageIndex back to 2, and the next pull-up
                        // asks for 3 again. Page 1 is never rolled back.
                        pageIndex--;
                    }
                    // Ends the pull indicator on failure as well, so it does not stay showing.
                    scrollview.onRefreshComplete();
                }

            }


        }.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // getItem and getItemId return placeholders, so callers must index goods themselves,
            // as the click listener does.
            return goods.size();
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
            ViewHolder holder;
            // Each new row inflates its layout once and stores its looked-up views in a ViewHolder
            // tag, which recycled rows reuse.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.zhuojiang_shop_gridview_item, null);
                holder = new ViewHolder();
                holder.ic_image = (ImageView) convertView.findViewById(R.id.ic_image);
                holder.spname = (TextView) convertView.findViewById(R.id.spname);
                holder.pinglun = (TextView) convertView.findViewById(R.id.pinglun);
                holder.xiaoliang = (TextView) convertView.findViewById(R.id.xiaoliang);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Goods item = goods.get(position);
            // The image path is appended to a fixed base URL; icon_default shows while loading,
            // img_temp on error, and skipMemoryCache(true) makes Glide bypass its memory cache for
            // this image.
            Glide.with(getActivity().getApplicationContext()).load("https://shop.example" + item.getImg()).dontAnimate().placeholder(R.drawable.icon_default).error(R.drawable.img_temp).skipMemoryCache(true).into(holder.ic_image);
            holder.spname.setText(item.getName());
            holder.pinglun.setText("" + item.getPrice());
            holder.xiaoliang.setText(item.getBuyedCount() + "人已兑");
            return convertView;
        }

        class ViewHolder {
            ImageView ic_image;
            TextView spname, pinglun, xiaoliang;
        }
    };
}
