/*
 * Lists snack goods ("小吃") in a two-column pull-to-refresh grid, loading 16 items per page from
 * the service on an `AsyncTask`. `onPostExecute` merges each page into `smalleatList` and posts to
 * `handler`, which attaches or refreshes `SmallEatAdapter`. Pulling up from the end requests the
 * next page, and a failed page rolls `pageIndex` back so the next pull retries it. The header
 * shows the current user's gold balance, formatted by `initUser`, when the user has a mobile
 * number. Tapping an item opens its detail screen, and the header buttons open search, a web
 * payment page or close the screen.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.Goods;
import cn.melvoto.api.jjud.result.FirstCateListResult;

import com.bumptech.glide.Glide;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.User;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshGridView;
import com.galmevex.ui.ExchangeGoodsDetailActivity;
import com.galmevex.ui.PayWebActivity;
import com.galmevex.utils.SingleManager;
import com.galmevex.view.CountView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class SmallEatActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Starts true and is set false in the small-balance branch of `initUser`.
	 */
	private boolean flag = true;
	private CountView tv_smalleat_money,tv_smalleat_zero;
	private BigDecimal tv_home_money_count;
	private ImageButton ib_smalleat_search;
	private LinearLayout ll_smalleat_findly;
	private LinearLayout ll_smalleat_goback;
	private LinearLayout smallEat_ll;
	private PullToRefreshGridView prg_smallrat_body;
	private GridView gridview;
	private SmallEatAdapter eatadapter;
	/**
	 * 1-based page counter shared by the request, `onPostExecute` and the handler, which all read
	 * it to tell page 1 from later pages.
	 */
	private int pageIndex = 1;
	private String name = "", cateName3 = "", companyName = "", searchSortType = "", dir = "";
	private List<Goods> smalleatList = new ArrayList<Goods>();
	/**
	 * Captured once in `initView`; `initUser` formats this snapshot, not a later value.
	 */
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smalleat);
		initView();
		smallEat_ll.setVisibility(View.VISIBLE);
		initData();
	}

	@Override
	public void initView() {
		smallEat_ll = (LinearLayout) findViewById(R.id.smallEat_ll);
		user = SingleManager.getInstance().getCurrentUser();
		ib_smalleat_search = (ImageButton) findViewById(R.id.ib_smalleat_search);
		ib_smalleat_search.setOnClickListener(this);
		ll_smalleat_findly = (LinearLayout) findViewById(R.id.ll_smalleat_findly);
		ll_smalleat_findly.setOnClickListener(this);
		ll_smalleat_goback = (LinearLayout) findViewById(R.id.ll_smalleat_goback);
		ll_smalleat_goback.setOnClickListener(this);
		tv_smalleat_money = (CountView) findViewById(R.id.tv_smalleat_money);
		tv_smalleat_zero = (CountView) findViewById(R.id.tv_smalleat_zero);
		prg_smallrat_body = (PullToRefreshGridView) findViewById(R.id.prg_smallrat_body);
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setNumColumns(2);
		gridview.setHorizontalSpacing(5);
		gridview.setVerticalSpacing(5);
		// Only pulling from the end is enabled, which is why `onPullDownToRefresh` is left empty.
		prg_smallrat_body.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		prg_smallrat_body.setPullToRefreshOverScrollEnabled(true);
		prg_smallrat_body.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The grid position is used directly as an index into `smalleatList`, and the
				// goods id is passed as a string.
				startActivity(new Intent(SmallEatActivity.this, ExchangeGoodsDetailActivity.class).putExtra("goodsId", smalleatList.get(position).getId()+""));
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			}
		});
		prg_smallrat_body.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
					// Advanced before the request; `onPostExecute` decrements it again if that
					// page fails.
					pageIndex = pageIndex+1;
					initData();
			}

		});
		// The balance header is filled only for a user whose mobile number is non-null and
		// non-empty; otherwise both `CountView`s keep their layout text.
		if(SingleManager.getInstance().getCurrentUser().getMobile()!=null && !"".equals(SingleManager.getInstance().getCurrentUser().getMobile())){
			initUser();
		}
	}

	/**
	 * Splits the gold balance across two `CountView`s. Values above 10000 are shown in units of 万
	 * with one truncated decimal. Otherwise the integer part is shown with grouping and the
	 * two-digit fraction is shown separately. Dividing by powers of ten always terminates, so
	 * these `BigDecimal` divisions need no rounding mode.
	 */
	private void initUser() {
		tv_home_money_count = new BigDecimal(user.getGoldMi());
		DecimalFormat df = new DecimalFormat("#,##0");
	    DecimalFormat dfs = new DecimalFormat("00");
		String ptone = "",ptonf = "";
		// For example, 123456 gives 12.3456 > 1, so ptone = "12" + "." + (3456/1000 → 3) = "12.3"
		// and ptonf = "万"; exactly 10000 gives 1.0, which is not > 1, and goes to the else branch.
		if (tv_home_money_count.divide(new BigDecimal(10000)).floatValue()>1) {
			ptone = tv_home_money_count
					.divide(new BigDecimal(10000))
					.intValue()+ "."
					+ tv_home_money_count.remainder(
							new BigDecimal(10000))
							.divide(new BigDecimal(1000)).intValue();
			ptonf = "万";
		} else {
			// For example, a balance of 5678.9 gives "5,678." and then 567890 mod 100 = 90,
			// formatted as "90".
			ptone = df.format(tv_home_money_count.intValue())+ ".";
			ptonf = dfs.format((tv_home_money_count.multiply(new BigDecimal(100)).remainder(new BigDecimal(100)).intValue()));
			if (flag) {
				flag = false;
			}
		}
		tv_smalleat_money.setText(ptone);
		tv_smalleat_zero.setText(ptonf);	
	}

	@Override
	public void initData() {
		new AsyncTask<Void, Void, FirstCateListResult>() {

			@Override
			protected FirstCateListResult doInBackground(Void... params) {
				FirstCateListResult result = null;
				try {
					JMTApplication app = (JMTApplication) getApplication();
					// Requests the "小吃" category with a page of `pageIndex` and a page size of 16.
					result = app.getJjudService().getCateList("小吃", new Pager(pageIndex, 16));
				} catch (IOException |XmlPullParserException e) {
					// hide the loading view on the UI thread
					handler.sendEmptyMessage(0);
				} catch (UndeclaredThrowableException e) {
					// `NET_ERROR` shows a toast, while the I/O and parse failures above only hide
					// the loading view; in both cases `result` stays null.
					Message msg = Message.obtain();
					msg.what = NET_ERROR;
					handler.sendMessage(msg);
							}
				return result;
			}

			@Override
			protected void onPostExecute(FirstCateListResult result) {
				// Page 1 clears the list so a reload does not duplicate goods; later pages append.
				if (result != null && result.isSuccess()) {
					if (pageIndex == 1) {
						smalleatList.clear();
					}
					smalleatList.addAll(result.getFirstCateList());
					Message msg = Message.obtain();
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					// Rolling back keeps a failed page from being skipped on the next pull-up, and
					// the check stops the counter from going below 1.
					if (pageIndex > 1) {
						pageIndex = pageIndex - 1;
					}
					// Ends the pull indicator on failure; on success the handler ends it in case
					// 1.
					if (prg_smallrat_body.isRefreshing()) {
						prg_smallrat_body.onRefreshComplete();
					}
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_smalleat_goback:
			finish();
			overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			break;
		case R.id.ib_smalleat_search:
			startActivity(new Intent(this, HomeSearchActivity.class));
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;
		case R.id.ll_smalleat_findly:
			startActivity(new Intent(this, PayWebActivity.class));
			overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;
		default:
			break;
		}
	}
	
	public class SmallEatAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return smalleatList!=null?smalleatList.size():0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the `Goods` at `position`, or null only if the list were null.
			return smalleatList!=null?smalleatList.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(SmallEatActivity.this).inflate(
						R.layout.item_exchange_left_girdview, null);
				holder = new ViewHolder();
				holder.head = (ImageView) convertView.findViewById(R.id.head);
				holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				// The address line is hidden once at inflation, and recycled rows keep it hidden.
				holder.tv_address.setVisibility(View.GONE);
				holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
				holder.tv_gold_count = (TextView) convertView.findViewById(R.id.tv_gold_count);
				holder.tv_people_num = (TextView) convertView.findViewById(R.id.tv_people_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Shows `icon_default` while loading and `img_temp` if the image fails to load.
			Glide.with(SmallEatActivity.this)
				    .load("https://www.imghost.example" + smalleatList.get(position).getImg())
				    .dontAnimate()
				    .placeholder(R.drawable.icon_default)
				    .error(R.drawable.img_temp)
				    .into(holder.head);
			holder.tv_goods_name.setText(smalleatList.get(position).getName());
			holder.tv_gold_count.setText(smalleatList.get(position).getPrice() + "");
			// Buy count with the suffix "人已兑" appended.
			holder.tv_people_num.setText(smalleatList.get(position).getBuyedCount() + "人已兑");
			
			return convertView;
		}
		
		class ViewHolder {
			ImageView head;
			TextView tv_address, tv_goods_name, tv_gold_count, tv_people_num;
		}
	}
	
	// 分类数据
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 若解析结果，贴在界面
				smallEat_ll.setVisibility(View.GONE);
				// Page 1 creates and attaches a new adapter, while later pages only notify the
				// existing one. A later page therefore relies on page 1 having succeeded first,
				// because `eatadapter` is null until then.
				if (pageIndex==1) {
					eatadapter = new SmallEatAdapter();
					prg_smallrat_body.setAdapter(eatadapter);
				} else {
					eatadapter.notifyDataSetChanged();
				}
				if (prg_smallrat_body.isRefreshing()) {
					prg_smallrat_body.onRefreshComplete();
				}
				break;
			case NET_ERROR:
				// 网络异常
				smallEat_ll.setVisibility(View.GONE);
				Toast.makeText(SmallEatActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			// Catches message 0 from I/O or parse failures and only hides the loading view.
			default:
				smallEat_ll.setVisibility(View.GONE);
				break;
			}
		};
	};
}
