/*
 * Shows one company's exchange goods as a paged grid inside a pull-to-refresh scroll view that the
 * host screen owns and passes in. initData fetches the page named by pageIndex on a background
 * task. On the main thread it replaces or extends the goods list and refreshes mAdapter. The goods
 * list is shared by the task, the adapter and the item click handler, so the adapter and click
 * positions always index that list directly. initView must run before initData so that pull_list
 * and mAdapter are wired before data arrives.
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
import android.widget.LinearLayout;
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

public class StoreShopFragment extends BaseFragment {
	private Activity mActivity;
	private TextView order_one, order_two;
	private NoScroolGridView pull_list;
	/**
	 * Sort key sent to the service with each request; no code here changes it.
	 */
	private String orderBy = "newGoods";
	/**
	 * One-based page number, raised before a pull-up fetch and lowered again if that fetch fails.
	 */
	int pageIndex = 1;
	List<Goods> goods = new ArrayList<Goods>();

	private PullToRefreshScrollView scrollview;
	private long compId;
	private TextView out_order_one, out_order_two;

	/**
	 * The scroll view belongs to the enclosing screen; this fragment only sets its mode and
	 * refresh listener.
	 */
	public StoreShopFragment(long compId, PullToRefreshScrollView scrollview,
			TextView out_order_one, TextView out_order_two) {
		this.compId = compId;
		this.scrollview = scrollview;
		this.out_order_one = out_order_one;
		this.out_order_two = out_order_two;
	}

	/**
	 * The host must call this to enable paging. Pull-down does nothing, so page one comes only
	 * from a direct initData call.
	 */
	public void setOnRefreshList() {
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Example: on page 1, a pull-up asks for page 2. If that call fails, onPostExecute
				// resets pageIndex to 1, so the next pull-up asks for page 2 again.
				pageIndex += 1;
				initData();
			}

		});
	}

	@Override
	public View initView(LayoutInflater inflater) {
		mActivity = getActivity();
		View view = View.inflate(mActivity, R.layout.frag_storeshop, null);
		pull_list = (NoScroolGridView) view.findViewById(R.id.pull_list);
		pull_list.setFocusable(false);
		pull_list.setAdapter(mAdapter);
		pull_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses goods rather than the adapter's getItem, which returns null; the id is
				// passed as a string extra.
				startActivity(new Intent(getActivity(), ExchangeGoodsDetailActivity.class).putExtra("goodsId", String.valueOf(goods.get(position).getId())));
				getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			}
		});
		// Only pulling from the end is enabled, matching the listener where only pull-up loads
		// data.
		scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		return view;
	}

	@Override
	public void initData() {
		AsyncTask<Void, Void, CompanySearchForExchangeResult> task = new AsyncTask<Void, Void, CompanySearchForExchangeResult>() {

			@Override
			protected CompanySearchForExchangeResult doInBackground(Void... p) {
				// A null result stands for any failure. Exceptions are swallowed here and handled
				// by the else branch of onPostExecute.
				CompanySearchForExchangeResult result = null;
				try {
					// If the fragment is detached there is no Application to reach, so the task
					// returns null.
					if (getActivity() == null)
						return result;
					JMTApplication s = (JMTApplication) getActivity().getApplication();
					// Requests pages of 14 items.
					result = s.getJjudService().getCompanySearchExchange(compId, "EXCHANGE", orderBy, new Pager(pageIndex, 14));
				} catch (IOException | XmlPullParserException | UndeclaredThrowableException e) {
				}
				return result;
			}

			@Override
			protected void onPostExecute(CompanySearchForExchangeResult result) {
				if (result != null && result.isSuccess()) {
					// Page 1 replaces the list; later pages are appended to it.
					if (pageIndex == 1) {
						goods.clear();
					}
					// An empty later page shows a short "no more data" toast.
					if (result.getGoods().size() == 0 && pageIndex != 1) {
						Toast.makeText(mActivity, "无更多数据", Toast.LENGTH_SHORT).show();
					}
					goods.addAll(result.getGoods());					
					// onRefreshComplete is called on both branches so the pull indicator always
					// stops.
					scrollview.onRefreshComplete();
					mAdapter.notifyDataSetChanged();
				} else {
					scrollview.onRefreshComplete();
					if (pageIndex > 1) {
						pageIndex -= 1;
					}
				}
			}
		};
		task.execute();
	}
	BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// The count follows the live goods list, so notifyDataSetChanged is enough after each
			// load.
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
			ViewHolder holder = null;
			// Inflates and caches child views only for new rows; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				convertView = View.inflate(mActivity,
						R.layout.zhuojiang_shop_gridview_item, null);
				holder = new ViewHolder();
				holder.ic_image = (ImageView) convertView
						.findViewById(R.id.ic_image);
				holder.spname = (TextView) convertView.findViewById(R.id.spname);
				holder.pinglun = (TextView) convertView
						.findViewById(R.id.pinglun);
				holder.xiaoliang = (TextView) convertView
						.findViewById(R.id.xiaoliang);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Goods g = goods.get(position);
			// The image address is a fixed prefix plus the goods image path. The memory cache is
			// skipped for these loads.
			Glide.with(getActivity().getApplicationContext())
					.load("https://www.exchange-store.example" + g.getImg())
					.dontAnimate()
					.placeholder(R.drawable.icon_default)
					.error(R.drawable.img_temp).skipMemoryCache(true)
					.into(holder.ic_image);
			holder.spname.setText(g.getName());
			holder.pinglun.setText(g.getPrice() + "");
			// The bought count is followed by a suffix saying how many people have exchanged the
			// item.
			holder.xiaoliang.setText(g.getBuyedCount()+"人已兑");
			return convertView;
		}

		class ViewHolder {
			ImageView ic_image;
			TextView spname, pinglun, xiaoliang;
		}
	};
	private LinearLayout recommend;
	private LinearLayout latest;
	private LinearLayout soon;
	private boolean flag = true;

}
