/*
 * Shows one category's goods, named by the "name" fragment argument, as a paged grid with
 * pull-down refresh and pull-up loading. Each load runs getCateList on a background AsyncTask for
 * page pageIndex of 16 items. onPostExecute then either restarts or extends goodsList, and a
 * Handler switches between the grid, an empty-result image and a no-network image.
 * FootFraMyAdapter renders goodsList, and tapping a cell opens the exchange detail screen with
 * that item's id.
 */
package com.galmevex.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.Goods;
import cn.melvoto.api.jjud.result.FirstCateListResult;

import com.bumptech.glide.Glide;
import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshGridView;
import com.galmevex.ui.ExchangeGoodsDetailActivity;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class FoodFragment extends BaseFragment {

	private GridView gridview;
	/**
	 * 1-based page that the next initGetData call requests. Pull-down resets it to 1, pull-up
	 * advances it, and a failed later page steps it back.
	 */
	private int pageIndex = 1;
	private String searchString = "";
	private String cateName3 = "";
	private String searchSortType = "";
	private String dir = "";
	private String companyName = "";
	private String name;
	private FootFraMyAdapter footadapter;
	private View view;
	private ImageView iv_default;
	private PullToRefreshGridView prg_footbody;
	private ImageView nonet_bg;
	/**
	 * Shared by the adapter and the item-click handler. It is cleared only when page 1 arrives, so
	 * grid positions always match its indices.
	 */
	private List<Goods> goodsList = new ArrayList<Goods>();
	@Override
	public View initView(LayoutInflater inflater) {
		// The inflated view is kept across view recreations, so widgets, listeners and the first
		// load are set up only once; onDestroyView detaches it so it can be returned again.
		if (view == null) {
			view = inflater.inflate(R.layout.frag_food, null);
			// Category key sent with every page request.
			name = this.getArguments().getString("name");
			iv_default = (ImageView) view.findViewById(R.id.iv_default);
			nonet_bg = (ImageView) view.findViewById(R.id.nonet_bg);
			nonet_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retries at the current pageIndex without resetting it.
					initGetData();
				}
			});
			prg_footbody = (PullToRefreshGridView) view.findViewById(R.id.prg_footbody);
			gridview = (GridView) view.findViewById(R.id.gridview);
			// 允许下拉刷新和上拉加载
			prg_footbody.setMode(PullToRefreshBase.Mode.BOTH);
			prg_footbody.setPullToRefreshOverScrollEnabled(true);
			prg_footbody.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
					startActivity(new Intent(getActivity(), ExchangeGoodsDetailActivity.class).
							putExtra("goodsId", "" + goodsList.get(position).getId()));
					getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);

				}
			});
			prg_footbody.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
					pageIndex = 1;
					initGetData();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
					pageIndex++;
					initGetData();
				}
			});

			// onPostExecute runs later on the main thread, after initView has returned, so
			// footadapter is already assigned when the result uses it.
			initGetData();
			footadapter = new FootFraMyAdapter();
		}
		return view;
	}

	@Override
	public void initData() {
	}


	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler is bound to the looper of the thread that built the fragment, which is
			// how the background task can change views for code 8082. Code 1 shows and refreshes
			// the grid, 2 means page 1 came back empty, 3 means a later page was empty, and 8082
			// shows the tap-to-retry image.
			switch (msg.what){
				case  1:
					prg_footbody.setVisibility(View.VISIBLE);
					nonet_bg.setVisibility(View.GONE);
					iv_default.setVisibility(View.GONE);
					footadapter.notifyDataSetChanged();
					if(prg_footbody.isRefreshing()){
						prg_footbody.onRefreshComplete(); // 刷新完毕
					}
					break;
				case 2://数据加载0
					prg_footbody.setVisibility(View.GONE);
					nonet_bg.setVisibility(View.GONE);
					iv_default.setVisibility(View.VISIBLE);
					break;
				case 8082:
					prg_footbody.setVisibility(View.GONE);
					iv_default.setVisibility(View.GONE);
					nonet_bg.setVisibility(View.VISIBLE);
					break;
				case 3://上拉刷新加载数据为0
					Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
					break;

			}
		}
	};
	public void initGetData(){
		new AsyncTask<Void, Void, FirstCateListResult>() {

			@Override
			protected FirstCateListResult doInBackground(Void... params) {
				FirstCateListResult result = null;
				try {
					JMTApplication s = ((JMTApplication) getActivity().getApplication());
					// IOException and XmlPullParserException are dropped and leave result null,
					// while UndeclaredThrowableException also reports code 8082.
					result = s.getJjudService().getCateList(name, new Pager(pageIndex, 16));
				} catch (IOException | XmlPullParserException e) {
				}catch (UndeclaredThrowableException e){
					Message msg = Message.obtain();
					msg.what = 8082;
					handler.sendMessage(msg);
				}
				return result;
			}

			@Override
			protected void onPostExecute(FirstCateListResult result) {
				Message msg = Message.obtain();
				if (result != null && result.isSuccess()) {
					// Page 1 replaces the list and re-sets the adapter, so the grid starts from
					// the top with only fresh items.
					if(pageIndex == 1){//当请求第一页的数据的时候 如果刚进来应该给代理
						goodsList.clear();
						prg_footbody.setAdapter(footadapter);
					}
					//获取的商品为0
					if(result.getFirstCateList().size() == 0){
						if(pageIndex == 1){
							msg.what = 2;
						}else {
							msg.what = 3;
						}
					}else{
						goodsList.addAll(result.getFirstCateList());
						footadapter.notifyDataSetChanged();
						msg.what = 1;
					}
					handler.sendMessage(msg);
					prg_footbody.onRefreshComplete();
				} else {
					// Undoes the pull-up increment so the next pull-up asks for the same page
					// again; a failed page 3 leaves pageIndex at 2.
					if (result != null && pageIndex > 1) {
						pageIndex--;
					}
					prg_footbody.onRefreshComplete();
				}
			}
		}.execute();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			// Detaches the cached view so that initView can hand it to a new container without it
			// still having a parent.
			parent.removeView(view);
		}
	}

	public class FootFraMyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return goodsList != null ? goodsList.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return goodsList != null ? goodsList.get(i) : null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder = null;
			// Recycled cells carry their child views in a ViewHolder tag, so findViewById runs
			// only once per cell.
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.item_exchange_left_girdview, null);
				viewHolder = new ViewHolder();
				viewHolder.head = (ImageView) view.findViewById(R.id.head);
				viewHolder.tv_address = (TextView) view.findViewById(R.id.tv_address);
				viewHolder.tv_address.setVisibility(View.GONE);
				viewHolder.tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
				viewHolder.tv_gold_count = (TextView) view.findViewById(R.id.tv_gold_count);
				viewHolder.tv_people_num = (TextView) view.findViewById(R.id.tv_people_num);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// The item's image path is appended to a fixed host. The placeholder shows while
			// loading, and a fallback image shows if loading fails.
			Glide.with(getActivity()).load("https://www.mall.example" + ((Goods) goodsList.get(i)).getImg()).
					dontAnimate().placeholder(R.drawable.icon_default)
					.error(R.drawable.img_temp).into(viewHolder.head);
			viewHolder.tv_goods_name.setText((goodsList.get(i)).getName());
			viewHolder.tv_gold_count.setText(goodsList.get(i).getPrice() + "");
			viewHolder.tv_people_num.setText(goodsList.get(i).getBuyedCount() + "人已兑");
			return view;
		}

		class ViewHolder{
			ImageView head;
			TextView tv_address;
			TextView tv_goods_name;
			TextView tv_gold_count;
			TextView tv_people_num;

		}
	}
}
