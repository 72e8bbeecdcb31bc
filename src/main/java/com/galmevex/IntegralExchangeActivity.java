/*
 * Shows the screen for exchanging points into 乐圆. It has a summary of points and exchangeable 乐圆,
 * a paged list of stores holding unexchanged points, a one-tap exchange button and a calculator
 * dialog for each store. Each network call runs in an AsyncTask: the background step calls the
 * application's Jjud service, and onPostExecute updates views on the main thread. The inherited
 * pageIndex and pageCount are shared by pull-to-refresh, the retry image and the exchange flow.
 * Any path that sets pageIndex to 1 and calls initData reloads the summary and replaces the store
 * list.
 */
package com.galmevex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.CloudStore;
import cn.melvoto.api.jjud.result.CloudStoreListResult;
import cn.melvoto.api.jjud.result.IntegralCalculatorResult;
import cn.melvoto.api.jjud.result.IntegralExchangelResult;

import com.bumptech.glide.Glide;
import com.galmevex.base.BaseActivity;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshListView;
import com.galmevex.utils.ResultErrors;
import com.galmevex.utils.StringUtils;
import com.galmevex.utils.UpDateMoney;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 积分换乐圆：未兑换积分汇总、未兑换的店铺列表、一键兑换；点店铺可试算
 */
public class IntegralExchangeActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_goback;
	private TextView tv_integral, tv_gold, tv_total, tv_stores;
	private Button btn_exchange;
	private PullToRefreshListView ptr_integral_exchange;
	private ImageView iv_nonet_bg;
	/**
	 * StoreAdapter reads this list. Only getStores' onPostExecute changes it: it clears the list
	 * when pageIndex is 1 and appends otherwise, so pages build up in load order.
	 */
	private List<CloudStore> storeList = new ArrayList<CloudStore>();
	private StoreAdapter adapter;

	/**
	 * These are message codes for handler. NET_ERROR is inherited, and duplicate case labels do
	 * not compile, so it must be a constant other than 2 and 3.
	 */
	private static final int SHOW_LIST = 2;
	private static final int SHOW_MSG = 3;

	/**
	 * The handler is built on the main thread with the activity, so background tasks post here to
	 * touch views. SHOW_MSG toasts the String in msg.obj. NET_ERROR swaps in the no-network image,
	 * which also works as a retry button through onClick.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_LIST:
				ptr_integral_exchange.setVisibility(View.VISIBLE);
				iv_nonet_bg.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				break;
			case SHOW_MSG:
				ShowToast((String) msg.obj);
				break;
			case NET_ERROR:
				ptr_integral_exchange.setVisibility(View.GONE);
				iv_nonet_bg.setVisibility(View.VISIBLE);
				ShowToast("网络异常");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_integral_exchange);
		initView();
		initData();
	}

	@Override
	public void initView() {
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		ll_goback.setOnClickListener(this);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		tv_gold = (TextView) findViewById(R.id.tv_gold);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_stores = (TextView) findViewById(R.id.tv_stores);
		btn_exchange = (Button) findViewById(R.id.btn_exchange);
		btn_exchange.setOnClickListener(this);
		iv_nonet_bg = (ImageView) findViewById(R.id.iv_nonet_bg);
		iv_nonet_bg.setOnClickListener(this);
		ptr_integral_exchange = (PullToRefreshListView) findViewById(R.id.ptr_integral_exchange);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
		// page.
		ptr_integral_exchange.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new StoreAdapter();
		ptr_integral_exchange.setAdapter(adapter);
		ptr_integral_exchange.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// No page beyond pageCount is requested; with pageCount 3 and pageIndex 3 the
				// toast shows. onRefreshComplete must still run here, because no task will stop
				// the spinner.
				if (pageCount <= pageIndex) {
					ShowToast("暂无更多数据");
					ptr_integral_exchange.onRefreshComplete();
				} else {
					pageIndex++;
					getStores();
				}
			}
		});
		ptr_integral_exchange.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through the list's own adapter, which accounts for header
				// rows. Anything that is not a CloudStore is ignored.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof CloudStore) {
					showCalculator((CloudStore) item);
				}
			}
		});
	}

	@Override
	public void initData() {
		// These are two independent requests. Each ends in its own onPostExecute, and neither
		// waits for the other.
		getInfo();
		getStores();
	}

	/** 积分兑换汇总 */
	private void getInfo() {
		new AsyncTask<Void, Void, IntegralExchangelResult>() {
			@Override
			protected IntegralExchangelResult doInBackground(Void... params) {
				// result stays null when an IOException or XmlPullParserException is caught. Only
				// UndeclaredThrowableException also posts the network error.
				IntegralExchangelResult result = null;
				try {
					JMTApplication app = (JMTApplication) getApplication();
					result = app.getJjudService().getExchangeInfo();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					handler.sendEmptyMessage(NET_ERROR);
				}
				return result;
			}

			@Override
			protected void onPostExecute(IntegralExchangelResult result) {
				// On any failure the previous values stay on screen.
				if (result != null && result.isSuccess()) {
					tv_integral.setText(String.valueOf(result.getTotalIntegral()));
					// A null exchangeGold shows 0. Otherwise StringUtils.getJMTNum formats the
					// BigDecimal's string.
					tv_gold.setText(result.getExchangeGold() == null ? "0"
							: StringUtils.getJMTNum(result.getExchangeGold().toString()));
					tv_total.setText(String.valueOf(result.getUnvailIntegral()));
					tv_stores.setText(String.valueOf(result.getStoreCount()));
					// The button is enabled only for a positive amount. Null, 0 or a negative
					// value disables exchange.
					btn_exchange.setEnabled(result.getExchangeGold() != null && result.getExchangeGold().signum() > 0);
				}
			}
		}.execute();
	}

	/** 未兑换积分的店铺 */
	private void getStores() {
		new AsyncTask<Void, Void, CloudStoreListResult>() {
			@Override
			protected CloudStoreListResult doInBackground(Void... params) {
				CloudStoreListResult result = null;
				try {
					JMTApplication app = (JMTApplication) getApplication();
					// Requests page pageIndex with 15 stores per page.
					result = app.getJjudService().getUnExchangeStoreList(new Pager(pageIndex, 15));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					handler.sendEmptyMessage(NET_ERROR);
				}
				return result;
			}

			@Override
			protected void onPostExecute(CloudStoreListResult result) {
				if (result != null && result.isSuccess()) {
					// When the reply has no page info, pageCount keeps its previous value, so the
					// pull-up check uses the last known count.
					if (result.getPageInfo() != null) {
						pageCount = result.getPageInfo().getPageCount();
					}
					// Page 1 replaces the list; later pages append to it.
					if (pageIndex == 1) {
						storeList.clear();
					}
					storeList.addAll(result.getCloudStoreList());
					handler.sendEmptyMessage(SHOW_LIST);
				}
				// This runs on success and on failure, so the pull indicator always stops.
				ptr_integral_exchange.onRefreshComplete();
			}
		}.execute();
	}

	/** 一键兑换 */
	private void exchange() {
		// The button is disabled while the request runs, so repeated taps cannot start a second
		// exchange. onPostExecute re-enables it whatever the outcome.
		btn_exchange.setEnabled(false);
		new AsyncTask<Void, Void, ActionResult>() {
			@Override
			protected ActionResult doInBackground(Void... params) {
				ActionResult result = null;
				try {
					JMTApplication app = (JMTApplication) getApplication();
					result = app.getJjudService().ExchangeIntegral();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					handler.sendEmptyMessage(NET_ERROR);
				}
				return result;
			}

			@Override
			protected void onPostExecute(ActionResult result) {
				btn_exchange.setEnabled(true);
				if (result == null) {
					return;
				}
				// After a success the balance is refreshed and both loads restart from page 1.
				// When getInfo succeeds, it sets the button state again from the new exchangeGold.
				if (result.isSuccess()) {
					ShowToast("兑换成功");
					UpDateMoney.updateMoney(IntegralExchangeActivity.this);
					pageIndex = 1;
					initData();
				} else {
					sendError(result, "兑换失败");
				}
			}
		}.execute();
	}

	/** 店铺积分试算：输入积分，计算可换乐圆 */
	private void showCalculator(final CloudStore store) {
		// Input is number-only. It is prefilled with the store's unexchanged points when they are
		// positive; otherwise it is left empty with the hint.
		final EditText et = new EditText(this);
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
		et.setHint("请输入积分数");
		if (store.getUserIntegral() > 0) {
			et.setText(String.valueOf(store.getUserIntegral()));
		}
		new AlertDialog.Builder(this).setTitle(store.getCompName()).setView(et)
				.setPositiveButton("计算", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Empty text, or a value beyond int range such as 3000000000, throws
							// NumberFormatException. Then only the toast appears and no request is
							// sent.
							calculate(Integer.parseInt(et.getText().toString().trim()), store.getCompId());
						} catch (NumberFormatException e) {
							ShowToast("请输入正确的积分数");
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Asks the service how much 乐圆 a point amount at company compId yields and shows the answer in
	 * a dialog. The parameters are final so the anonymous task can read them.
	 */
	private void calculate(final int integral, final long compId) {
		new AsyncTask<Void, Void, IntegralCalculatorResult>() {
			@Override
			protected IntegralCalculatorResult doInBackground(Void... params) {
				IntegralCalculatorResult result = null;
				try {
					JMTApplication app = (JMTApplication) getApplication();
					result = app.getJjudService().exchangeGold(integral, compId);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					handler.sendEmptyMessage(NET_ERROR);
				}
				return result;
			}

			@Override
			protected void onPostExecute(IntegralCalculatorResult result) {
				if (result == null) {
					return;
				}
				// A success without a gold value is treated as a failure. This result is passed to
				// sendError, so IntegralCalculatorResult is an ActionResult.
				if (result.isSuccess() && result.getGold() != null) {
					new AlertDialog.Builder(IntegralExchangeActivity.this)
							.setMessage(integral + "积分可兑换" + StringUtils.getJMTNum(result.getGold().toString()) + "乐圆")
							.setPositiveButton("我知道了", null).show();
				} else {
					sendError(result, "计算失败");
				}
			}
		}.execute();
	}

	/**
	 * Toasts the first error carried by result, or def when ResultErrors.first returns null. For
	 * example, a failed exchange with no error text shows 兑换失败. The message goes through handler,
	 * so the toast runs on the main thread.
	 */
	private void sendError(ActionResult result, String def) {
		Message msg = new Message();
		msg.what = SHOW_MSG;
		String err = ResultErrors.first(result);
		msg.obj = err == null ? def : err;
		handler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_goback:
			finish();
			overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			break;
		case R.id.btn_exchange:
			exchange();
			break;
		case R.id.iv_nonet_bg:
			// Retrying from the no-network image restarts at page 1, so the list is rebuilt rather
			// than appended to.
			pageIndex = 1;
			initData();
			break;
		}
	}

	/** 店铺列表，行布局同优选商家 */
	class StoreAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return storeList.size();
		}

		@Override
		public Object getItem(int position) {
			return storeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused as they are, and child views are looked up again on
				// each bind.
				convertView = LayoutInflater.from(IntegralExchangeActivity.this).inflate(R.layout.item_recombusiness, null);
			}
			CloudStore store = storeList.get(position);
			ImageView img = (ImageView) convertView.findViewById(R.id.iv_recombusiness_img);
			TextView name = (TextView) convertView.findViewById(R.id.tv_recombusiness_business);
			TextView change = (TextView) convertView.findViewById(R.id.tv_recombusiness_change);
			// The logo path is appended to a fixed base URL. load_defal shows while loading and
			// also if loading fails.
			Glide.with(getApplicationContext()).load("https://www.shop.example" + store.getCompLogo())
					.placeholder(R.drawable.load_defal).error(R.drawable.load_defal).dontAnimate().into(img);
			name.setText(store.getCompName());
			change.setText("未兑换" + store.getUserIntegral() + "积分");
			return convertView;
		}
	}
}
