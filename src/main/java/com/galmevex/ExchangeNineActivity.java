/*
 * Shows a paged two-column grid of goods fetched from the app's Jjud service, 15 items per page.
 * initData runs an AsyncTask that requests the page named by the inherited pageIndex, appends the
 * goods to exchangenineList and turns the outcome into a message code. The handler uses that code
 * to switch between the grid, an empty-state image, a no-network image and toasts. Pulling up from
 * the end of the grid increments pageIndex and calls initData again. The adapter reads the shared
 * list directly, and a tapped cell opens the detail screen for that goods id.
 */
package com.galmevex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.Goods;
import cn.melvoto.api.jjud.result.SearchListResult;

import com.bumptech.glide.Glide;
import com.galmevex.base.BaseActivity;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshGridView;
import com.galmevex.ui.ExchangeGoodsDetailActivity;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 九元专区
 * 
 */
public class ExchangeNineActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_exchangenine_goback;
	private PullToRefreshGridView prg_exchangenine_body;
	private GridView gridview;
	private LinearLayout exchangeNine_ll;
	private ImageView iv_exchangenine_default;
	private ImageView iv_exchangenine_nonet_bg;
	
	/**
	 * Holds every page loaded so far, in order. It is cleared only when page 1 arrives, and both
	 * the click listener and the adapter index it by grid position.
	 */
	private List<Goods> exchangenineList = new ArrayList<Goods>(); //数据
	private ExchangeNineAdapter eatadapter;//适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchangenine);
		initView();
		initData();
	}

	@Override
	public void initView() {
		exchangeNine_ll = (LinearLayout) findViewById(R.id.exchangeNine_ll);
		iv_exchangenine_default = (ImageView) findViewById(R.id.iv_exchangenine_default);
		iv_exchangenine_nonet_bg = (ImageView) findViewById(R.id.iv_exchangenine_nonet_bg);
		ll_exchangenine_goback = (LinearLayout) findViewById(R.id.ll_exchangenine_goback);
		ll_exchangenine_goback.setOnClickListener(this);
		
		prg_exchangenine_body = (PullToRefreshGridView) findViewById(R.id.prg_exchangenine_body);
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setNumColumns(2);
		gridview.setHorizontalSpacing(5);
		gridview.setVerticalSpacing(5);
		
		// Only pull-from-end is enabled, so paging is driven by pulling up and onPullDownToRefresh
		// has nothing to do in this mode.
		prg_exchangenine_body.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		prg_exchangenine_body.setPullToRefreshOverScrollEnabled(true);
		prg_exchangenine_body.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position indexes straight into exchangenineList, and the goods id is
				// passed as a String extra under the key goodsId.
				startActivity(new Intent(ExchangeNineActivity.this,ExchangeGoodsDetailActivity.class).putExtra("goodsId", exchangenineList.get(position).getId()+""));
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			}
		});
		

		prg_exchangenine_body.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// pageIndex is bumped before the fetch because the background task reads it when
				// it runs.
				pageIndex++;
				initData();
			}
		});
		
	}
	

	@Override
	public void initData() {
		// Shows the loading layout, which onPostExecute or the handler hides again.
		exchangeNine_ll.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, SearchListResult>() {

			@Override
			protected SearchListResult doInBackground(Void... params) {
				// Stays null whenever an exception is caught, so onPostExecute updates nothing and
				// only the NET_ERROR message changes the screen.
				SearchListResult searchBean = null;
				try {
					JMTApplication app = ((JMTApplication) getApplication());
					searchBean = app.getJjudService()
							.getNineDisList(new Pager(pageIndex, 15));
				} catch (IOException e) {
					// The handler was created with the activity on the main thread, so this
					// message is processed there even though it is sent from the background
					// thread.
					handler.sendEmptyMessage(NET_ERROR);
				} catch (XmlPullParserException e) {
					handler.sendEmptyMessage(NET_ERROR);
				} catch (UndeclaredThrowableException e) {
					android.os.Message message = android.os.Message.obtain();
					message.what = NET_ERROR;
					handler.sendMessage(message);
				}
				return searchBean;
			}

			@Override
			protected void onPostExecute(SearchListResult result) {
				android.os.Message message = android.os.Message.obtain();
				// Message codes: 1 means items were appended, 2 means the first page was empty and
				// 3 means a later page was empty. For example, pageIndex 3 with zero goods gives
				// code 3, which shows a no-more-data toast and keeps the existing items.
				if (result != null && result.isSuccess()) {
					if(pageIndex==1){
						exchangenineList.clear();
					}
					if(result.getExchangeGoodsList().size()==0){
						if(pageIndex==1){
							message.what=2;
						}else{					
							message.what=3;
						}
					}else{
						exchangenineList.addAll(result.getExchangeGoodsList());
						message.what=1;
					}
					handler.sendMessage(message);
					exchangeNine_ll.setVisibility(View.GONE);
				}
			}
		}.execute();
		
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				exchangeNine_ll.setVisibility(View.GONE);
				iv_exchangenine_nonet_bg.setVisibility(View.GONE);
				// Page 1 gets a fresh adapter because the list was just cleared. Later pages only
				// notify, which relies on an adapter already set by an earlier page-1 load.
				if(pageIndex==1){
					eatadapter=new ExchangeNineAdapter();
					prg_exchangenine_body.setAdapter(eatadapter);
				}else{
					eatadapter.notifyDataSetChanged();
				}
				// Only a pull-up load leaves the widget refreshing, so this ends that indicator
				// and does nothing on the first load.
				if(prg_exchangenine_body.isRefreshing()){
					prg_exchangenine_body.onRefreshComplete();
				}
				break;
			case 2:
				// An empty first page hides the grid entirely and shows the default image in its
				// place.
				prg_exchangenine_body.setVisibility(View.GONE);
				iv_exchangenine_nonet_bg.setVisibility(View.GONE);
				iv_exchangenine_default.setVisibility(View.VISIBLE);
				exchangeNine_ll.setVisibility(View.GONE);
				break;
			case 3:
				iv_exchangenine_nonet_bg.setVisibility(View.GONE);
				exchangeNine_ll.setVisibility(View.GONE);
				Toast.makeText(ExchangeNineActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
				break;
			case NET_ERROR:
				exchangeNine_ll.setVisibility(View.GONE);
				iv_exchangenine_nonet_bg.setVisibility(View.VISIBLE);
				Toast.makeText(ExchangeNineActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_exchangenine_goback:
			finish();
			overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			break;
		}
	}
	
	public class ExchangeNineAdapter extends BaseAdapter {

		
		@Override
		public int getCount() {
			// The count follows the shared list, so notifyDataSetChanged after addAll is enough to
			// show a new page.
			return exchangenineList != null ? exchangenineList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return exchangenineList != null ? exchangenineList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since items carry no separate row id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Each cell is inflated once and then recycled, with the holder kept as its tag to
			// avoid repeated findViewById calls. The address view is hidden only at creation, and
			// recycled cells keep that state.
			if (convertView == null) {
				convertView = LayoutInflater.from(ExchangeNineActivity.this).inflate(R.layout.item_exchange_left_girdview, null);
				viewHolder = new ViewHolder();
				viewHolder.head = (ImageView) convertView.findViewById(R.id.head);
				viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				viewHolder.tv_address.setVisibility(View.GONE);
				viewHolder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
				viewHolder.tv_gold_count = (TextView) convertView.findViewById(R.id.tv_gold_count);
				viewHolder.tv_people_num = (TextView) convertView.findViewById(R.id.tv_people_num);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// The goods image path is appended to a fixed host. The placeholder shows while the
			// image loads, and the error drawable shows if the load fails.
			Glide.with(ExchangeNineActivity.this)
			.load("https://www.goods-mall.example"+exchangenineList.get(position).getImg())
			.dontAnimate()
			.placeholder(R.drawable.icon_default)
			.error(R.drawable.img_temp)
			.into(viewHolder.head);
			
			viewHolder.tv_goods_name.setText(exchangenineList.get(position).getName());
			viewHolder.tv_gold_count.setText(exchangenineList.get(position).getPrice()+"");
			// Shows the bought count followed by a fixed label.
			viewHolder.tv_people_num.setText(exchangenineList.get(position).getBuyedCount()+"人已兑");
			return convertView;
		}
		/**
		 * Caches the child views of one grid cell; it is stored as the cell's tag.
		 */
		class ViewHolder {
			ImageView head;
			TextView tv_goods_name;
			TextView tv_gold_count;
			TextView tv_people_num;
			TextView tv_address;
		}
	}

}
