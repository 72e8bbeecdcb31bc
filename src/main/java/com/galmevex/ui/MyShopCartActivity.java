/*
 * Shows the user's shopping cart as a paged pull-to-refresh list, and lets the user delete an item
 * or go on to ordering one. init() loads one page in a background task and copies it into
 * shopCart. It then hands it to mHandler, which appends it to allShopCart, the list the adapter
 * draws, and switches between the list, the empty-cart image and the no-network image. pageIndex
 * is shared by every path: pull-down and onResume reset it to 1, pull-up increments it, and a
 * page-1 load clears allShopCart before the new page is appended. A successful delete resets to
 * page 1 and reloads.
 */
package com.galmevex.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.result.GoodsListResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.MyShopCartListAdapter;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.ShopCartGood;
import com.galmevex.bean.ShopCartGood.ShopCart;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshBase.Mode;
import com.galmevex.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.galmevex.pullrefresh.PullToRefreshListView;
import com.galmevex.utils.jjudAlertDialog;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class MyShopCartActivity extends BaseActivity {
	/**
	 * Holds only the most recent page returned by the service; its list is cleared and refilled on
	 * each successful load before mHandler appends it to allShopCart.
	 */
	private ShopCartGood shopCart = new ShopCartGood();
	/**
	 * Accumulates every page loaded since the last reset to page 1. initView replaces it with a
	 * fresh instance whose list the adapter reads, so after that it must be changed in place, not
	 * reassigned.
	 */
	private ShopCartGood allShopCart = new ShopCartGood();
	private MyShopCartListAdapter adapter;
	/**
	 * Page number sent to the service, starting at 1; pull-up increments it, and it is not rolled
	 * back when a later page comes back empty.
	 */
	private int pageIndex = 1;
	private PullToRefreshListView mListView;
	private ImageView iv_default;
	private ImageView nonet_bg;
	private LinearLayout myShopCart_ll;
	private jjudAlertDialog jjudDialog;// 对话框

	AlertDialog mdialog = null;

	/**
	 * Built in a field initializer on the UI thread, so messages posted from doInBackground are
	 * handled there and may touch views. what 1 renders a loaded page, 2 follows a successful
	 * delete, NET_ERROR shows the retry image, and any other code ends refreshing with a toast.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mListView.setVisibility(View.VISIBLE);
				nonet_bg.setVisibility(View.GONE);
				myShopCart_ll.setVisibility(View.GONE);
				if(shopCart == null){
					ShowToast("没有可用的网络");
					return;
				}else{
					// An empty first page means the cart is empty, so the placeholder image
					// replaces the list; an empty later page only reports that nothing more is
					// left and stops the refresh indicator.
					if(shopCart.shopCartBean.size()==0){
						if(pageIndex == 1){
							iv_default.setImageResource(R.drawable.no_shop_goods);
							iv_default.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}else{
							ShowToast("购物车已无更多商品");
							mListView.onRefreshComplete();
							if(pageIndex == 1){
								allShopCart.shopCartBean.addAll(shopCart.shopCartBean);
								adapter.notifyDataSetChanged();
								mListView.onRefreshComplete();								
							}
						}
					}else{
						iv_default.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						// Appends rather than replaces, relying on onPostExecute having already
						// cleared allShopCart when pageIndex is 1; after pages of 15 and 7 items
						// the adapter shows 22 rows.
						allShopCart.shopCartBean.addAll(shopCart.shopCartBean);
						adapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}
				}
				break;
			case 2:
				// After a delete the list is rebuilt from the server starting at page 1, rather
				// than the row being removed locally.
				allShopCart.shopCartBean.clear();
				pageIndex = 1;
				init();
				myShopCart_ll.setVisibility(View.GONE);
				ShowToast("删除成功");
				break;
			case NET_ERROR:
				mListView.setVisibility(View.INVISIBLE);
				nonet_bg.setVisibility(View.VISIBLE);
				myShopCart_ll.setVisibility(View.GONE);
				// Tapping the no-network image retries with the current pageIndex, which may be
				// past 1 after a pull-up.
				nonet_bg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						init();
					}
				});				
				break;
			default:
				myShopCart_ll.setVisibility(View.GONE);
				if (mListView.isRefreshing()) {
					mListView.onRefreshComplete();
				}
				ShowToast("网络异常");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.activity_my_shop_cart);
		// No load starts here; onResume, which follows onCreate, resets to page 1 and calls
		// init().
		initView();
	}

	@Override
	public void initView() {
		iv_default = (ImageView)findViewById(R.id.iv_default);
		nonet_bg = (ImageView)findViewById(R.id.nonet_bg);
		myShopCart_ll = (LinearLayout)findViewById(R.id.myShopCart_ll);
		// The loading layout stays visible until mHandler hides it for a result, a network error
		// or any other failure message.
		myShopCart_ll.setVisibility(View.VISIBLE);
		
		// The adapter is bound to this list, so every later change must go through the same list
		// for notifyDataSetChanged to reflect it.
		allShopCart = new ShopCartGood();
		allShopCart.shopCartBean = new ArrayList<ShopCartGood.ShopCart>();
		adapter = new MyShopCartListAdapter(this, allShopCart);
		mListView = (PullToRefreshListView) findViewById(R.id.lvListView);
		mListView.setAdapter(adapter);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
		// page.
		mListView.setMode(Mode.BOTH);
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> paramPullToRefreshBase) {
				pageIndex = 1;
				init();
			}

			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> paramPullToRefreshBase) {
				pageIndex++;
				init();
			}
		});
		ViewGroup btnCancle = (ViewGroup) findViewById(R.id.btnCancle);
		btnCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.trans_backin,R.anim.trans_backout);
			}
		});
	}

	@Override
	public void initData() {
	}

	/**
	 * Fetches the cart page for the current pageIndex off the UI thread. IOException and
	 * XmlPullParserException post what 3, and UndeclaredThrowableException posts NET_ERROR. In
	 * each case the null result makes onPostExecute do nothing. A result that is not successful
	 * posts no message at all.
	 */
	private void init() {
		new AsyncTask<Void, Void, GoodsListResult>() {
			@Override
			protected GoodsListResult doInBackground(Void... params) {
				GoodsListResult goodsListResult = null;
				try {
					JMTApplication app = (JMTApplication) getApplication();
					Pager pager = new Pager(pageIndex, 15);
					goodsListResult = app.getJjudService().getGoodsInCart(
							pager);
				} catch (IOException e) {
					mHandler.sendEmptyMessage(3);
				} catch (XmlPullParserException e) {
					mHandler.sendEmptyMessage(3);
				}catch (UndeclaredThrowableException e) {
					Message m = new Message();
					m.what = NET_ERROR;
					mHandler.sendMessage(m);
				}
				return goodsListResult;
			}

			@Override
			protected void onPostExecute(GoodsListResult goodsListResult) {
				if (goodsListResult != null) {
					if (goodsListResult.isSuccess()) {
						// shopCart is reused, so it is emptied before transforList fills it with
						// this page only.
						shopCart.shopCartBean.clear();
						shopCart.transforList(goodsListResult.getGoodsList());
						// Clearing here, before message 1 appends, makes a pull-down or resume
						// replace the list instead of duplicating it.
						if (pageIndex == 1) {
							allShopCart.shopCartBean.clear();
						}
						mHandler.sendEmptyMessage(1);
					}
				}
			}
		}.execute();
	}

	/**
	 * Shows a confirmation dialog, and only its confirm click starts the delete. id must parse as
	 * a long for Long.valueOf. The dialog is dismissed as soon as the task is started, not when it
	 * finishes.
	 */
	public void deleteCart(final String id) {
			jjudDialog = new jjudAlertDialog(this, new OnClickListener() {
				@Override
				public void onClick(View v) {
					new AsyncTask<Void, Void, ActionResult>() {
						@Override
						protected ActionResult doInBackground(Void... params) {
							ActionResult ar = null;
							try {
								JMTApplication app = (JMTApplication) getApplication();
								ar = app.getJjudService().deleteGoodsCart(Long.valueOf(id));
							} catch (IOException e) {
								mHandler.sendEmptyMessage(3);
							} catch (XmlPullParserException e) {
								mHandler.sendEmptyMessage(3);
							}catch (UndeclaredThrowableException e) {
								Message m = new Message();
								m.what = NET_ERROR;
								mHandler.sendMessage(m);
							}
							return ar;
						}

						@Override
						protected void onPostExecute(ActionResult result) {
							if (result != null) {
								if (result.isSuccess()) {
									// Only a successful result triggers the reload in message 2; a
									// failed one leaves the list as it was.
									mHandler.sendEmptyMessage(2);
								}
							}
						}
					}.execute();					
					jjudDialog.dismiss();
				}
			}, true, "您确认要删除此商品吗？", R.drawable.dialog_question,
					"确认");
			jjudDialog.show();
	}
	
	/**
	 * id is a position in allShopCart written as a decimal string, not a goods id; "2" selects the
	 * third loaded item.
	 */
	public void duiHuan(String id) {
		ShopCart bean = allShopCart.shopCartBean.get(Integer.parseInt(id));
		// An item id of 0 shows the off-shelf notice instead of opening ConfirmOrderActivity.
		if ("0".equals("" + bean.id)) {
         	jjudDialog = new jjudAlertDialog(this, new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				jjudDialog.dismiss();
    			}
    		}, false, "商品已下架", R.drawable.dialog_fail,
    				"确认");
    		jjudDialog.show();
		} else {
			Intent intent = new Intent(this, ConfirmOrderActivity.class);
			intent.putExtra("count", bean.count);
			// Numeric fields are turned into strings by concatenation with "" before they go into
			// the intent.
			intent.putExtra("goodsItemId", "" + bean.id);
			intent.putExtra("img", bean.goodsImg);
			intent.putExtra("name", bean.goodsName);
			intent.putExtra("sprice", "" + bean.price);
			// The total is price times count, passed as a string; price 20 and count 3 give 60.
			intent.putExtra("favExchangeCounts", "" + bean.price * bean.count);
			startActivity(intent);
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resetting to page 1 on every resume rebuilds the whole cart whenever the screen returns
		// to the foreground.
		pageIndex = 1;
		init();
	}	
}
