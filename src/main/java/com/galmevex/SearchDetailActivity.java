/*
 * Shows paged search results of one kind, chosen by the "type" extra ("云兑", "商城" or "商家"), and
 * each kind has its own list, row layout and detail screen. The search text, category and company
 * filters and the sort field and direction are kept in fields. Any change to them sets pageIndex
 * back to 1 and calls initData, which runs searchList off the main thread. On success it clears
 * the lists for page 1 and appends the new page. The same result rebuilds the category and company
 * pop-up options through hasCountView, and a broadcast receiver updates a matching "云兑" item in
 * place.
 */
package com.galmevex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.Cate;
import cn.melvoto.api.jjud.bean.Company;
import cn.melvoto.api.jjud.bean.Goods;
import cn.melvoto.api.jjud.bean.PhaseGoods;
import cn.melvoto.api.jjud.result.SearchListResult;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galmevex.base.BaseActivity;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshBase.Mode;
import com.galmevex.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.galmevex.pullrefresh.PullToRefreshListView;
import com.galmevex.ui.ExchangeGoodsDetailActivity;
import com.galmevex.ui.MyParkDetail;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class SearchDetailActivity extends BaseActivity {
	/**
	 * 分类
	 */
	private LinearLayout tv_classification;
	/**
	 * 按序列
	 */
	private LinearLayout ll_sequence;
	/**
	 * 关注
	 */
	private LinearLayout ll_attention;
	/**
	 * 商家
	 */
	private LinearLayout tv_stores;
	/**
	 * Arrow icons beside the filter and sort tabs, swapped between grey, red, up and down images
	 * to show which tab is active.
	 */
	private ImageView kindarrow;
	private ImageView storearrow;
	private ImageView iv_default;
	private ImageView pricearrow;
	private ImageView attentionarrow;
	/**
	 * kindflag and storeflag record whether a category or company pick was last applied, so
	 * reopening that tab shows a red arrow; each item-click handler sets one flag true and the
	 * other false.
	 */
	private boolean kindflag = false;
	private boolean storeflag = false;
	/**
	 * Sort direction toggle, read and flipped by both the price and the attention tab, so a click
	 * on one continues the alternation left by the other; it starts true, so the first sort click
	 * asks for "asc".
	 */
	private boolean seqflag = true;

	// 商城的商品
	List<Goods> goodsList = new ArrayList<Goods>();
	// 云兑
	List<PhaseGoods> phaseGoodsList = new ArrayList<PhaseGoods>();
	/**
	 * Result list; its pull-from-end gesture loads the next page.
	 */
	private PullToRefreshListView lvListView;
	private TextView tv_kinds, kind_text, store_text;
	/**
	 * Starts empty, and is then set from the "search_string" extra or from the search box when the
	 * search button is pressed.
	 */
	private String searchString = "";
	/**
	 * 1-based page number passed to Pager with a page size of 15.
	 */
	private int pageIndex = 1;
	/**
	 * Category and company pop-ups are built anew on each opening and kept here so the tab
	 * handlers can check isShowing and dismiss them.
	 */
	private PopupWindow ClpopupWindow;
	private ListView lv_poplist;
	/**
	 * Overlay shown while a pop-up is open and hidden again in its dismiss listener.
	 */
	private RelativeLayout rl;
	private PopupWindow StorepopupWindow;
	/**
	 * 删除搜索的内容
	 */
	private ImageView iv_deletepic;
	/**
	 * 关闭
	 */
	private LinearLayout ll_cancle;
	/**
	 * 该搜索关键字对应的分类集合
	 */
	List<Cate> catesSelectList = new ArrayList<Cate>();

	/**
	 * Row count and layout depend on type; a type matching none of the three strings yields zero
	 * rows.
	 */
	BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {

			// type is assigned only in onCreate, so for the whole life of the screen only one of
			// the three lists is displayed.
			if ("云兑".equals(type))
				return phaseGoodsList.size();
			else if ("商城".equals(type))
				return goodsList.size();
			else if ("商家".equals(type))
				return companysList.size();
			return 0;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// The holder is filled only when a row is inflated, and a recycled row takes it back
			// from its tag; since type never changes, a recycled row always has the layout the
			// current branch expects.
			if (convertView == null) {
				holder = new ViewHolder();
				if ("云兑".equals(type)) {
					convertView = View.inflate(getApplicationContext(), R.layout.item_searchlist, null);
					holder.iv_tupian = (ImageView) convertView.findViewById(R.id.iv_tupian);
					holder.storename = (TextView) convertView.findViewById(R.id.storename);
					holder.goods_price = (TextView) convertView.findViewById(R.id.textView2);
					holder.fav_count = (TextView) convertView.findViewById(R.id.guan_num);
					holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
					holder.baifen = (TextView) convertView.findViewById(R.id.baifen);
					holder.progresss = (SeekBar) convertView.findViewById(R.id.progresss);
					holder.istou = (ImageView) convertView.findViewById(R.id.istou);
					// With its thumb removed and input disabled, the seek bar acts only as a
					// progress display.
					holder.progresss.setThumb(null);
					holder.progresss.setEnabled(false);
					holder.mitou = (TextView) convertView.findViewById(R.id.mitou);
				} else if ("商城".equals(type)) {
					convertView = View.inflate(getApplicationContext(), R.layout.item_searchshop, null);
					holder.iv_tupian = (ImageView) convertView.findViewById(R.id.iv_tupian);
					holder.company_name = (TextView) convertView.findViewById(R.id.company_name);
					holder.storename = (TextView) convertView.findViewById(R.id.storename);
					holder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
					holder.exchange_count = (TextView) convertView.findViewById(R.id.exchange_count);
				} else if ("商家".equals(type)) {
					convertView = View.inflate(getApplicationContext(), R.layout.item_searchstore, null);
					holder.company_icon = (ImageView) convertView.findViewById(R.id.company_icon);
					holder.company_address = (TextView) convertView.findViewById(R.id.company_address);
					holder.company_name = (TextView) convertView.findViewById(R.id.company_name);
					holder.company_phone = (TextView) convertView.findViewById(R.id.company_phone);
					holder.fav_count = (TextView) convertView.findViewById(R.id.fav_count);
				}

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if ("云兑".equals(type)) {
				final PhaseGoods phaseGoods = phaseGoodsList.get(position);
				// The image path from the item is appended to a fixed server prefix; disk and
				// memory caching are both turned off, so every bind loads the image again.
				Glide.with(getApplicationContext()).load("https://www.app.example" + phaseGoods.getImg())
						.dontAnimate()
						.placeholder(R.drawable.icon_default).error(R.drawable.img_temp)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.skipMemoryCache(true).into(holder.iv_tupian);
				holder.storename.setText(Html.fromHtml(phaseGoods.getName()));
				holder.goods_price.setText(phaseGoods.getPhasePrice() + "");
				holder.fav_count.setText(phaseGoods.getFav_count() + "人");
				// Remaining amount is phasePrice minus phaseCount, for example 500 − 320 = 180
				// shown as "180乐圆" with the zhuo_detail_cha icon; when they are equal the text is
				// cleared, the zhuo_detail_man icon is shown and progress is set to 100.
				if (phaseGoods.getPhasePrice() - phaseGoods.getPhaseCount() != 0) {
					holder.textView1.setText((phaseGoods.getPhasePrice() - phaseGoods.getPhaseCount())
							+ "乐圆");
					Drawable drawable = getResources().getDrawable(R.drawable.zhuo_detail_cha);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					// 设置文本的以什么的形式存在,setCompoundDrawables为设置图片和文本的位置,(左, 上, 右, 下)
					holder.textView1.setCompoundDrawables(drawable, null, null, null);
				} else {
					holder.textView1.setText("");
					Drawable drawable = getResources().getDrawable(R.drawable.zhuo_detail_man);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					// 设置文本的以什么的形式存在,setCompoundDrawables为设置图片和文本的位置,(左, 上, 右, 下)
					holder.textView1.setCompoundDrawables(drawable, null, null, null);
					holder.progresss.setProgress(100);
				}
				// Integer percentage of count over price; for example count 3 and price 500 give
				// 300/500 = 0, so a started item is shown as "1%" with progress 1 instead of 0,
				// while count 320 gives 64%.
				if (phaseGoods.getPhaseCount() * 100 / phaseGoods.getPhasePrice() == 0
						&& phaseGoods.getPhaseCount() > 0) {
					holder.baifen.setText("1%");
					holder.progresss.setProgress(1);
				} else {
					holder.baifen.setText(phaseGoods.getPhaseCount() * 100 / phaseGoods.getPhasePrice()
							+ "%");
					int pro = (int) (phaseGoods.getPhaseCount() * 100 / phaseGoods.getPhasePrice());
					holder.progresss.setProgress(pro);
				}
				// The mitou label appears only when the user's own count is positive; INVISIBLE
				// keeps its space in the row layout.
				if (phaseGoods.getMyCount() > 0) {
					holder.mitou.setVisibility(View.VISIBLE);
				} else {
					holder.mitou.setVisibility(View.INVISIBLE);
				}
				// Follow icon chosen from the item's faved state, which the broadcast receiver can
				// change.
				if (phaseGoods.isFaved()) {
					holder.istou.setImageResource(R.drawable.my_follow_guan);
				} else {
					holder.istou.setImageResource(R.drawable.my_follow_cancleguan);
				}
			} else if ("商城".equals(type)) {
				Goods goods = goodsList.get(position);
				Glide.with(getApplicationContext()).load("https://www.app.example" + goods.getImg())
						.dontAnimate()
						.placeholder(R.drawable.icon_default).error(R.drawable.img_temp)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.skipMemoryCache(true).into(holder.iv_tupian);
				holder.storename.setText(Html.fromHtml(goods.getName()));
				holder.goods_price.setText(goods.getPrice() + "");
				holder.exchange_count.setText(goods.getBuyedCount() + "人已兑");
				holder.company_name.setText(goods.getCompName() + "");

			} else if ("商家".equals(type)) {
				Company company = companysList.get(position);
				// An empty logo string uses the local img_default drawable without any network
				// request; any other logo goes through Glide with caching off.
				if ("".equals(company.getLogo())) {
					holder.company_icon.setImageDrawable(getResources().getDrawable(R.drawable.img_default));
				} else {
					Glide.with(getApplicationContext())
							.load("https://www.app.example" + company.getLogo()).dontAnimate()
							.placeholder(R.drawable.icon_default).error(R.drawable.img_temp)
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.skipMemoryCache(true).into(holder.company_icon);
				}
				holder.company_address.setText(company.getAddress());
				holder.company_name.setText(Html.fromHtml(company.getName()));
				holder.company_phone.setText(company.getTelephone());
				holder.fav_count.setText(company.getFavCount() + "人已关注");

			}

			return convertView;
		}

		// Holds the views of all three row layouts; only the fields found in the layout inflated
		// for the current type are set, and the others stay null.
		class ViewHolder {
			public TextView storename;
			public ImageView iv_tupian;
			public TextView goods_price;
			public TextView textView1;
			public TextView fav_count;
			public TextView baifen;
			public SeekBar progresss;
			public ImageView istou;
			public TextView mitou;
			public TextView company_name;
			public TextView exchange_count;
			public ImageView company_icon;
			public TextView company_address;
			public TextView company_phone;

		}
	};

	// 该关键字对应的商家次数集合
	List<Company> companysSelectList = new ArrayList<Company>();
	// 声明多个接收的集合
	// 商家信息集合
	List<Company> companysList = new ArrayList<Company>();

	/**
	 * On a "RAFFLY_RECEIVER" broadcast, finds the item whose id equals phaseId, adds myCountBack
	 * to both myCount and phaseCount (for example 320 + 5 = 325), and changes fav_count by −1 when
	 * favBack is 2 or +1 when it is 3. Any other favBack value leaves the count as is. It then
	 * stores isFaved and redraws the list.
	 */
	public class RafflyGoodsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("RAFFLY_RECEIVER".equals(intent.getAction())) {
				long phaseId = intent.getLongExtra("phaseId", 0);
				int myCountBack = intent.getIntExtra("myCountBack", 0);
				boolean isFaved = intent.getBooleanExtra("isFaved", false);
				for (int i = 0; i < phaseGoodsList.size(); i++) {
					if (phaseGoodsList.get(i).getId() == phaseId) {
						phaseGoodsList.get(i).setMyCount(
								phaseGoodsList.get(i).getMyCount() + myCountBack);
						// 已送出云豆数量赋值
						phaseGoodsList.get(i).setPhaseCount(
								phaseGoodsList.get(i).getPhaseCount() + myCountBack);
						int favBack = intent.getIntExtra("favBack",
								phaseGoodsList.get(i).getFav_count());
						if (favBack == 2) {
							phaseGoodsList.get(i).setFav_count(
									phaseGoodsList.get(i).getFav_count() - 1);
						} else if (favBack == 3) {
							phaseGoodsList.get(i).setFav_count(
									phaseGoodsList.get(i).getFav_count() + 1);
						}
						// 关注状态赋值
						phaseGoodsList.get(i).setFaved(isFaved);

						mAdapter.notifyDataSetChanged();
						// Returning here stops at the first match, so the onResume call below is
						// skipped after an update.
						return;
					}
				}
			}
			// Reached when the action differs or no item in the list has the given phaseId.
			SearchDetailActivity.this.onResume();
		}
	}

	/**
	 * Read once in onCreate and compared with equals, so a null type matches no branch anywhere.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_detail);
		type = getIntent().getStringExtra("type");
		// The receiver is registered here and unregistered in onDestroy, so the two calls have to
		// stay paired.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("RAFFLY_RECEIVER");
		rafflyGoodsReceiver = new RafflyGoodsReceiver();
		registerReceiver(rafflyGoodsReceiver, intentFilter);
		// typeString is the kind name sent to searchList, and noDate is the toast text shown when
		// nothing comes back.
		if ("云兑".equals(type)) {
			typeString = "RAFFLY";
			noDate = "无更多商品";
		} else if ("商城".equals(type)) {
			typeString = "EXCHANGE";
			noDate = "无更多商品";
		} else if ("商家".equals(type)) {
			typeString = "COMPANY";
			noDate = "无更多商户";
		}
		if (null != getIntent().getStringExtra("search_string")) {
			searchString = getIntent().getStringExtra("search_string");
		}
		if (null != getIntent().getStringExtra("cate_name")) {
			// The category name from the extra is trimmed and sent as cateName on every search.
			cateName = getIntent().getStringExtra("cate_name").trim();
		}
		// initView must run before initData, because onPostExecute uses lvListView and iv_default,
		// which initView looks up.
		initView();
		initData();
	}

	/**
	 * Filter and sort values read by each background search; they stay empty strings until a tab
	 * or pop-up sets them.
	 */
	String cateName3 = "";
	String companyName = "";
	String searchSortType = "";
	String dir = "";
	String cateName = "";
	RafflyGoodsReceiver rafflyGoodsReceiver;
	private String typeString;
	String noDate = "";

	@Override
	public void initView() {
		kind_text = (TextView) findViewById(R.id.kind_text);
		store_text = (TextView) findViewById(R.id.store_text);
		kindarrow = (ImageView) findViewById(R.id.kindarrow);
		storearrow = (ImageView) findViewById(R.id.storearrow);
		pricearrow = (ImageView) findViewById(R.id.pricearrow);
		attentionarrow = (ImageView) findViewById(R.id.attentionarrow);
		iv_default = (ImageView) findViewById(R.id.iv_default);
		final EditText et_search = (EditText) findViewById(R.id.et_search);
		et_search.setText(searchString);
		iv_deletepic = (ImageView) findViewById(R.id.iv_deletepic);
		// Clears only the text box; searchString keeps its old value until the search button is
		// pressed.
		iv_deletepic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				et_search.setText("");
			}
		});

		rl = (RelativeLayout) findViewById(R.id.rl);
		findViewById(R.id.btn_search).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restarting at page 1 makes onPostExecute replace the lists instead of appending.
				searchString = et_search.getText().toString();
				pageIndex = 1;
				initData();
			}
		});
		ll_cancle = (LinearLayout) findViewById(R.id.ll_cancle);
		ll_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
		});

		ll_sequence = (LinearLayout) findViewById(R.id.ll_sequence);
		ll_sequence.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Price sort alternates asc and desc on each click through seqflag, and also
				// resets the category and company tab highlights.
				searchSortType = "PRICE";
				ll_sequence.setSelected(true);
				tv_classification.setSelected(false);
				tv_stores.setSelected(false);
				kindarrow.setImageResource(R.drawable.poparrow_down_grey);
				storearrow.setImageResource(R.drawable.poparrow_down_grey);
				if (seqflag) {
					dir = "asc";
					pricearrow.setImageResource(R.drawable.poparrow_price_focusup);
					seqflag = false;
				} else {
					dir = "desc";
					pricearrow.setImageResource(R.drawable.poparrow_price_focusdown);
					seqflag = true;
				}

				pageIndex = 1;
				initData();
			}
		});

		tv_classification = (LinearLayout) findViewById(R.id.tv_classification);
		tv_classification.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_classification.setSelected(true);
				ll_sequence.setSelected(false);
				tv_stores.setSelected(false);
				kindarrow.setImageResource(R.drawable.poparrow_up_grey);
				storearrow.setImageResource(R.drawable.poparrow_down_grey);
				pricearrow.setImageResource(R.drawable.poparrow_price_notfocus);
				if (kindflag) {
					kindarrow.setImageResource(R.drawable.poparrow_up_red);
				}

				// Tapping the tab while its pop-up is open closes it; otherwise a new pop-up is
				// built and shown below the tab.
				if (ClpopupWindow != null && ClpopupWindow.isShowing()) {
					ClpopupWindow.dismiss();
				} else {
					initClassPopWindow(v);
				}
			}
		});

		tv_stores = (LinearLayout) findViewById(R.id.tv_stores);
		tv_stores.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_stores.setSelected(true);
				tv_classification.setSelected(false);
				ll_sequence.setSelected(false);
				storearrow.setImageResource(R.drawable.poparrow_up_grey);
				kindarrow.setImageResource(R.drawable.poparrow_down_grey);
				pricearrow.setImageResource(R.drawable.poparrow_price_notfocus);

				if (storeflag) {
					storearrow.setImageResource(R.drawable.poparrow_up_red);
				}

				if (StorepopupWindow != null && StorepopupWindow.isShowing()) {
					StorepopupWindow.dismiss();
				} else {
					initStorePopWindow(v);
				}

			}
		});

		// 按关注数量
		ll_attention = (LinearLayout) findViewById(R.id.ll_attention);
		// Sort by follower count, alternating direction through the same seqflag used by the price
		// tab.
		ll_attention.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_attention.setSelected(true);
				if (seqflag) {
					searchSortType = "FAV_COUNT";
					dir = "asc";
					attentionarrow.setImageResource(R.drawable.poparrow_price_focusup);

					seqflag = false;
				} else {
					dir = "desc";
					attentionarrow.setImageResource(R.drawable.poparrow_price_focusdown);
					seqflag = true;
				}

				pageIndex = 1;
				initData();
			}
		});

		tv_kinds = (TextView) findViewById(R.id.tv_kinds);
		// 云兑 hides price sorting; 商家 shows the attention sort and hides the price, category and
		// company tabs.
		if ("云兑".equals(type)) {
			tv_kinds.setText(type);
			ll_sequence.setVisibility(View.GONE);
		} else if ("商城".equals(type)) {
			tv_kinds.setText(type);
		} else if ("商家".equals(type)) {
			tv_kinds.setText(type);
			ll_attention.setVisibility(View.VISIBLE);
			ll_sequence.setVisibility(View.GONE);
			tv_classification.setVisibility(View.GONE);
			tv_stores.setVisibility(View.GONE);
		}
		lvListView = (PullToRefreshListView) findViewById(R.id.lvListView);
		lvListView.setAdapter(mAdapter);
		// Only the pull-from-end mode is set, and the pull-down callback below does nothing.
		lvListView.setMode(Mode.PULL_FROM_END);
		lvListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before loading; onPostExecute steps it back if the load
				// fails.
				pageIndex = pageIndex + 1;
				initData();
			}
		});
		lvListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if ("云兑".equals(type)) {
					Intent intent = new Intent(SearchDetailActivity.this,
							MyParkDetail.class);
					// The clicked position is reduced by one before indexing the data lists, so
					// position 1 opens the first item.
					intent.putExtra("id", phaseGoodsList.get(position - 1).getId() + "");
					startActivity(intent);
					overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				} else if ("商城".equals(type)) {
					startActivity(new Intent(SearchDetailActivity.this,
							ExchangeGoodsDetailActivity.class).putExtra(
							"goodsId",
							goodsList.get(position - 1).getId() + ""));
					overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				} else if ("商家".equals(type)) {
					// The company id is passed unconverted here, whereas the two goods branches
					// pass their ids as strings.
					startActivity(new Intent(SearchDetailActivity.this,
							StoreAllActivity.class).putExtra("id",
							companysList.get(position - 1).getId()));
					overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				}
			}
		});

	}

	@Override
	@SuppressWarnings("unchecked")
	public void initData() {
		// Each call starts an independent task that reads the filter fields and pageIndex when it
		// runs in the background.
		new AsyncTask<Void, Void, SearchListResult>() {
			@Override
			protected SearchListResult doInBackground(Void... arg0) {
				SearchListResult result = null;
				try {
					JMTApplication s = (JMTApplication) getApplication();
					result = s.getJjudService().searchList(typeString, searchString,
							cateName, cateName3, companyName, searchSortType, dir,
							new Pager(pageIndex, 15));
				} catch (IOException e) {
				} catch (XmlPullParserException e) {
				} catch (UndeclaredThrowableException e) {
					Message message = Message.obtain();
					message.what = NET_ERROR;
					handler.sendMessage(message);
				}
				return result;
			}

			@Override
			protected void onPostExecute(SearchListResult searchListResult) {
				// On failure the page is stepped back so the next pull asks for the same page
				// again, for example a failed page 3 returns pageIndex to 2, and the refresh
				// spinner is stopped.
				if (searchListResult == null || !searchListResult.isSuccess()) {
					if (pageIndex > 1) {
						pageIndex = pageIndex - 1;
					}
					if (lvListView.isRefreshing()) {
						lvListView.onRefreshComplete();
					}
					return;
				}

				// Page 1 replaces the old results; later pages append to them.
				if (pageIndex == 1) {
					companysList.clear();
					phaseGoodsList.clear();
					goodsList.clear();
				}

				// All three lists are appended from every result, but only the one matching type
				// is shown.
				phaseGoodsList.addAll(searchListResult.getPhaseGoodsList());
				goodsList.addAll(searchListResult.getExchangeGoodsList());
				companysList.addAll(searchListResult.getCompanyList());

				// Passes the gathered total and this page's size, so an empty total shows the
				// placeholder and an empty page only shows a toast.
				if ("云兑".equals(type)) {
					visibilityView(phaseGoodsList.size(), R.drawable.no_search,
							searchListResult.getPhaseGoodsList().size());
				} else if ("商城".equals(type)) {
					visibilityView(goodsList.size(), R.drawable.no_search,
							searchListResult.getExchangeGoodsList().size());
				} else if ("商家".equals(type)) {
					visibilityView(companysList.size(), R.drawable.no_search,
							searchListResult.getCompanyList().size());
				}

				// Filter options are rebuilt from each result, including pages after the first.
				hasCountView(searchListResult);
				mAdapter.notifyDataSetChanged();
				cateAdapter.notifyDataSetChanged();
				companyAdapter.notifyDataSetChanged();
				if (lvListView.isRefreshing()) {
					lvListView.onRefreshComplete();
				}
			}
		}.execute();
	}

	/**
	 * 可见
	 * 
	 * @param size
	 */
	public void visibilityView(int size, int img, int dataSize) {

		// With a total of 0, the list is hidden, the image is shown and noDate is toasted; a
		// dataSize of 0 toasts again, so a fully empty search shows the toast twice, while an
		// empty page 2 after 30 items shows it once and keeps the list.
		iv_default.setImageResource(img);
		if (size == 0) {
			lvListView.setVisibility(View.GONE);
			iv_default.setVisibility(View.VISIBLE);
			Toast.makeText(SearchDetailActivity.this, noDate,
					Toast.LENGTH_SHORT).show();
		} else {
			iv_default.setVisibility(View.GONE);
			lvListView.setVisibility(View.VISIBLE);
		}
		if (dataSize == 0) {
			Toast.makeText(SearchDetailActivity.this, noDate,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 分类弹窗的适配器
	 */
	BaseAdapter cateAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// Lists the category filter options rebuilt by hasCountView.
			return catesSelectList.size();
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
			// A new row is inflated on every call, without reuse of convertView.
			View inflate = View.inflate(getApplicationContext(),
					R.layout.item_searchpop, null);
			View ll_popitem = inflate.findViewById(R.id.ll_popitem);
			final TextView kind_text = (TextView) inflate
					.findViewById(R.id.tv_text);

			// Count 0 marks the reset entry, whose name is HTML and is rendered through fromHtml;
			// other entries show "name(count)".
			if (catesSelectList.get(position).getCount() == 0) {
				kind_text.setText(Html.fromHtml(catesSelectList.get(position)
						.getName()));
			} else {
				kind_text.setText(catesSelectList.get(position).getName() + "("
						+ (catesSelectList.get(position).getCount()) + ")");
			}
			// Highlights the entry equal to the category currently applied.
			if (cateName3.equals(catesSelectList.get(position).getName())) {
				ll_popitem.setSelected(true);
			}
			return inflate;
		}
	};

	/**
	 * Builds a focusable, full-width pop-up listing catesSelectList below the tapped tab and shows
	 * the overlay until it is dismissed.
	 */
	private void initClassPopWindow(View view) {
		View popView = View
				.inflate(getApplicationContext(), R.layout.pop_search, null);
		// 找到Pop布局中的ListView
		lv_poplist = (ListView) popView.findViewById(R.id.lv_poplist);
		lv_poplist.setAdapter(cateAdapter);

		lv_poplist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Picking the reset entry clears cateName3 and restores the "分类" label; any other
				// entry becomes the category filter.
				if (catesSelectList.get(position).getCount() == 0) {
					kind_text.setText("分类");
					SearchDetailActivity.this.cateName3 = "";
				} else {
					view.setSelected(true);
					kind_text.setText(catesSelectList.get(position)
							.getName());
					SearchDetailActivity.this.cateName3 = catesSelectList
							.get(position).getName();
				}
				// After closing, the category arrow is marked red and the company one grey, while
				// companyName stays unchanged, so both filters can still be sent together; the
				// search restarts at page 1.
				ClpopupWindow.dismiss();
				kindarrow.setImageResource(R.drawable.poparrow_down_red);
				kindflag = true;
				storearrow.setImageResource(R.drawable.poparrow_down_grey);
				storeflag = false;
				pageIndex = 1;
				initData();
			}
		});
		ClpopupWindow = new PopupWindow(popView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// 设置一个透明的背景，不然popWindow弹出效果不好
		ClpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置popupWindow可触摸
		ClpopupWindow.setTouchable(true);

		ClpopupWindow.showAsDropDown(view);
		rl.setVisibility(View.VISIBLE);
		ClpopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				kindarrow
						.setImageResource(R.drawable.poparrow_down_grey);
				rl.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Lists the company filter options, with the same layout and reset handling as the category
	 * adapter.
	 */
	BaseAdapter companyAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return companysSelectList.size();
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
			View inflate = View.inflate(getApplicationContext(),
					R.layout.item_searchpop, null);
			View ll_popitem = inflate.findViewById(R.id.ll_popitem);
			final TextView store_text = (TextView) inflate
					.findViewById(R.id.tv_text);

			if (companysSelectList.get(position).getCount() == 0) {
				store_text.setText(Html.fromHtml(companysSelectList
						.get(position).getName()));
			} else {
				store_text.setText(companysSelectList.get(position).getName()
						+ "(" + (companysSelectList.get(position).getCount())
						+ ")");
			}
			// Highlights the entry equal to the company currently applied.
			if (companyName.equals(companysSelectList.get(position).getName())) {
				ll_popitem.setSelected(true);
			}
			return inflate;
		}
	};

	/**
	 * Same as the category pop-up, but it lists companysSelectList and sets the company filter.
	 */
	private void initStorePopWindow(View view) {
		View popView = View
				.inflate(getApplicationContext(), R.layout.pop_search, null);
		// 找到Pop布局中的ListView
		lv_poplist = (ListView) popView.findViewById(R.id.lv_poplist);
		lv_poplist.setAdapter(companyAdapter);

		lv_poplist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The reset entry clears companyName and restores the "商家" label; any other entry
				// becomes the company filter.
				if (companysSelectList.get(position).getCount() == 0) {
					store_text.setText("商家");
					SearchDetailActivity.this.companyName = "";
				} else {
					view.setSelected(true);
					store_text.setText(companysSelectList.get(position)
							.getName());
					SearchDetailActivity.this.companyName = companysSelectList
							.get(position).getName();
				}
				StorepopupWindow.dismiss();
				// Marks the company filter active and the category one inactive, leaving cateName3
				// as it is, and then reloads from page 1.
				kindarrow.setImageResource(R.drawable.poparrow_down_grey);
				kindflag = false;
				storearrow.setImageResource(R.drawable.poparrow_down_red);
				storeflag = true;
				pageIndex = 1;
				initData();
			}
		});
		StorepopupWindow = new PopupWindow(popView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// 设置一个透明的背景，不然popWindow弹出效果不好
		StorepopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置popupWindow可触摸
		StorepopupWindow.setTouchable(true);

		StorepopupWindow.showAsDropDown(view);
		rl.setVisibility(View.VISIBLE);
		StorepopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				storearrow
						.setImageResource(R.drawable.poparrow_down_grey);
				rl.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 该关键字出现的次数
	 * 
	 * @param result
	 */
	public void hasCountView(SearchListResult result) {
		// 放分类数据
		catesSelectList.clear();
		// Only entries with a nonzero count are kept, then a red reset entry with count 0 is added
		// last, so the list is never empty; for example counts 3, 0 and 5 give two options plus
		// reset.
		for (Cate c : result.getCateList()) {
			if (c.getCount() != 0) {
				catesSelectList.add(c);
			}
		}
		Cate cate = new Cate();
		cate.setName("<font color =\"red\">重置</font>");
		cate.setCount(0);
		catesSelectList.add(cate);
		// 放商家数据
		companysSelectList.clear();
		// The company options come from the same getCompanyList used for the results, filtered to
		// entries with a nonzero count.
		for (Company c : result.getCompanyList()) {
			if (c.getCount() != 0) {
				companysSelectList.add(c);
			}
		}
		Company company = new Company();
		company.setName("<font color =\"red\">重置</font>");
		company.setCount(0);

		companysSelectList.add(company);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// NET_ERROR hides the list, shows the nonet_bg image and toasts noDate; other message
			// codes are ignored.
			switch (msg.what) {
			case NET_ERROR:
				visibilityView(0, R.drawable.nonet_bg, 0);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		unregisterReceiver(rafflyGoodsReceiver);
	}

}
