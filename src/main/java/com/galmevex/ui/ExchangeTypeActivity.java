/*
 * Shows a grid of suggested exchange goods, twelve per page, sorted by an order chosen from the
 * "topOrder" label passed in the intent. Pulling down reloads page 1 and pulling up appends the
 * next page; both go through data(), which runs the service call off the main thread. Each
 * returned Goods becomes an ExchangeLeftGvx in `list`, which the adapter also reads, so the
 * callback only edits `list` and notifies. Tapping a cell opens the detail screen with that item's
 * id.
 */
package com.galmevex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.Goods;
import cn.melvoto.api.jjud.bean.SuggestOrder;
import cn.melvoto.api.jjud.result.GoodsListResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.ExchangeLeftGvAdapterx;
import com.galmevex.bean.ExchangeLeftGvx;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshBase.Mode;
import com.galmevex.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.galmevex.pullrefresh.PullToRefreshGridView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class ExchangeTypeActivity extends Activity implements OnItemClickListener{
	private LinearLayout ll_goback;
	private int pageIndex = 1;
	// 左侧GridView
	private ExchangeLeftGvAdapterx adapter;
	private List<ExchangeLeftGvx> list = new ArrayList<ExchangeLeftGvx>();
	private PullToRefreshGridView grid;
	private String type;
	private SuggestOrder parameter;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exchange_type);
		// init must come first: it assigns ll_goback, grid, the adapter and the sort parameter
		// that data() and the back listener use.
		init();
		data();
		ll_goback.setOnClickListener(new OnClickListener() {
			//返回
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
		});
	}

	private void init() {
		grid=(PullToRefreshGridView) findViewById(R.id.grid);
		// Both directions are enabled: down reloads and up pages forward.
		grid.setMode(Mode.BOTH);
		grid.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Resetting to 1 makes the callback clear the grid before adding the fresh page.
				pageIndex=1;
				data();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				pageIndex++;
				data();
			}
		});
		// The same label sets the title text and picks the sort order, so it must not be null, or
		// title(type) throws on equals.
		type=getIntent().getStringExtra("topOrder");
		title=(TextView) findViewById(R.id.tv_title);
		title.setText(type);
		title(type);
		ll_goback=(LinearLayout) findViewById(R.id.ll_goback);
		grid.setOnItemClickListener(this);
		adapter=new ExchangeLeftGvAdapterx(this, R.layout.item_exchange_left_girdview,list);
		grid.setAdapter(adapter);
	}

	
	/**
	 * Maps exactly three labels to a sort order; any other label leaves `parameter` as it was,
	 * null on first use, and that value is sent to the service unchanged.
	 */
	private void title(String type) {
		if(type.equals("特色购物")){
			parameter=SuggestOrder.byShopCart;
		}else if(type.equals("热门商品")){
			parameter=SuggestOrder.byPay;
		}else if(type.equals("最新商品")){
			parameter=SuggestOrder.byCreateDate;
		}
	}

	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8082:
				Toast.makeText(ExchangeTypeActivity.this, R.string.task_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	// 根据条件获取兑换商品
	public void data() {
		new AsyncTask<Void, Void, GoodsListResult>() {
			@Override
			protected GoodsListResult doInBackground(Void... params) {
				GoodsListResult result = null;
				try {
					JMTApplication s = (JMTApplication) getApplication();
					// For example, pageIndex 3 requests Pager(3, 12), the third block of twelve
					// goods.
					result = s.getJjudService().getSuggestGoodsList(parameter, new Pager(
							pageIndex, 12));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}catch (UndeclaredThrowableException e) {
					// Sends code 8082, which the handler above turns into the task_error toast;
					// `result` stays null.
					Message message = new Message();
					message.what = 8082;
					handler.sendMessage(message);
				}
				return result;
			}

			@Override
			protected void onPostExecute(GoodsListResult result) {
				if (result != null) {
					if (result.isSuccess()) {
						// The clear happens before the empty check, so an empty first page leaves
						// the grid empty and also shows the "无更多商品" toast.
						if (pageIndex == 1) {
							list.clear();
						}
						if (result.getGoodsList().size() == 0) {
							// 已经无商品可加载
							Toast.makeText(ExchangeTypeActivity.this, "无更多商品",
									0).show();
						} else {
							// Copies company name to address, price to gold, bought count and id
							// as strings, plus image and name, into one grid cell each.
							for (Goods g : result.getGoodsList()) {
								ExchangeLeftGvx item = new ExchangeLeftGvx();
								item.setAddress(g.getCompName());
								item.setGold(g.getPrice());
								item.setPeople(String.valueOf(g.getBuyedCount()));
								item.setPicture(g.getImg());
								item.setTitle(g.getName());
								item.setGoodId(String.valueOf(g.getId()));
								list.add(item);
							}
						}
						// Runs even for an empty page, so a cleared page 1 is redrawn as empty.
						adapter.notifyDataSetChanged();// 刷新数据源
					}
				}
				// Called on every outcome so the pull indicator stops; pageIndex is not rolled
				// back here on failure.
				grid.onRefreshComplete();
			}
		}.execute();
	}

	// 跳转到详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// `position` indexes `list` directly, and the id is sent as a string under the
			// "goodsId" key.
			startActivity(new Intent(this, ExchangeGoodsDetailActivity.class).putExtra("goodsId", list.get(position).getGoodId()));
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
	}
}
