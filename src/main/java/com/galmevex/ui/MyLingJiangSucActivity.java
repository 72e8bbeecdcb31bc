/*
 * Shows a claimed prize, passed in as Intent extras, together with a paged list of the company's
 * pickup addresses. onCreate copies the extras into suc and compId, initView binds them to the
 * views and sets up the listeners, and initData loads page pageIndex of branches, 15 per page,
 * into branchList for the inline adapter. Pull-up loads the next page until pageCount is reached,
 * and tapping a row opens ChooseAddressMapActivity with that row's address and the prize fields.
 */
package com.galmevex.ui;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.Branch;
import cn.melvoto.api.jjud.result.CompanyBranchResult;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galmevex.ChooseAddressMapActivity;
import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.LingJiang;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshListView;
import com.galmevex.utils.StringUtils;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import net.grobas.view.PolygonImageView;

import org.xmlpull.v1.XmlPullParserException;

public class MyLingJiangSucActivity extends BaseActivity {
	private TextView compny;
	private TextView shopname;
	private TextView publishtime;
	private TextView zhuoma;
	private TextView tv_tou;
	private TextView tv_juli;
	private TextView tv_jia;
	private PolygonImageView imageView;
	/**
	 * Prize fields taken from the launching Intent, reused for display and for the extras sent on
	 * row clicks.
	 */
	private LingJiang.Phases suc;
	/**
	 * Company whose branches are listed; it is 0 if the extra is missing.
	 */
	private long compId;
	/**
	 * Passed to ChooseAddressMapActivity as its TYPE extra.
	 */
	private String type = "LINGJIANG";
	private TextView tv_storename;
	private PullToRefreshListView address_list;
	// 页数
	private int pageCount;
	/**
	 * Only code 2 is handled: it tells the user there is no more data and ends the pull-up
	 * refresh.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				Toast.makeText(getApplicationContext(), "暂无更多数据", Toast.LENGTH_SHORT).show();
				address_list.onRefreshComplete();
				break;
			}
		}
	};
	private int pageIndex = 1;
	/**
	 * On page 1 the first entry is built from the company's own address and phone, and the
	 * branches follow it.
	 */
	private List<Branch> branchList = new ArrayList<Branch>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_lingjiang_suc);
		LingJiang lingjiang = new LingJiang();
		suc = lingjiang.phases;
		suc.publishDate = getIntent().getStringExtra("publishDate");
		suc.goodsName = getIntent().getStringExtra("goodsName");
		suc.phasePrice = getIntent().getStringExtra("phasePrice");
		suc.companyName = getIntent().getStringExtra("companyName");
		suc.takeAddress = getIntent().getStringExtra("takeAddress");
		suc.phaseCode = getIntent().getStringExtra("phaseCode");
		// Defaults to 0 when the extra is absent.
		suc.myCount = getIntent().getIntExtra("myCount", 0);
		suc.goodsImg = getIntent().getStringExtra("goodsImg");
		compId = getIntent().getLongExtra("compId", 0);

		initView();
		initData();
	}

	@Override
	public void initView() {
		tv_juli = (TextView) findViewById(R.id.juli);
		publishtime = (TextView) findViewById(R.id.time);
		zhuoma = (TextView) findViewById(R.id.zhuoma);
		compny = (TextView) findViewById(R.id.storename);
		shopname = (TextView) findViewById(R.id.shopname);
		tv_tou = (TextView) findViewById(R.id.textView2);
		tv_jia = (TextView) findViewById(R.id.textView1);
		imageView = (PolygonImageView) findViewById(R.id.iv_tu);
		publishtime.setText("揭晓时间：" + suc.publishDate);
		shopname.setText(suc.goodsName);
		// Concatenating with an empty string turns a null price into the text null rather than
		// throwing.
		tv_jia.setText(StringUtils.getJMTNum(suc.phasePrice + ""));
		compny.setText("主办商家：" + suc.companyName);
		zhuoma.setText("云兑码 ：" + suc.phaseCode);
		tv_tou.setText(StringUtils.getJMTNum(suc.myCount + ""));
		// Disk and memory caching are both turned off, so the image is fetched again on each
		// visit; a placeholder shows while it loads and a fallback image shows on error.
		Glide.with(getApplicationContext()).load("https://www.shop-host.example" + suc.goodsImg).dontAnimate()
        .placeholder(R.drawable.icon_default).diskCacheStrategy(DiskCacheStrategy.NONE)
        .error(R.drawable.img_temp).skipMemoryCache(true).into(imageView);
		ViewGroup back = (ViewGroup) findViewById(R.id.btnCancle);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
		});
		tv_juli.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyLingJiangSucActivity.this, MapActivity.class);
				intent.putExtra("address", suc.takeAddress);
				startActivity(intent);
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			}
		});

		tv_storename = (TextView) findViewById(R.id.tv_storename);
		address_list = (PullToRefreshListView) findViewById(R.id.address_list);
		// Only pull-up is enabled, which is used for paging.
		address_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		address_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with pageCount 3, a pull at pageIndex 3 only shows the no-more-data
				// toast, while a pull at pageIndex 2 moves to 3 and loads it.
				if (pageCount == pageIndex) {
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				} else {
					pageIndex = pageIndex + 1;
					initData();
				}
			}
		});
		address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyLingJiangSucActivity.this, ChooseAddressMapActivity.class);
				intent.putExtra("TYPE", type);
				// list positions are offset by the refresh header row
				intent.putExtra("address", branchList.get(position - 1).getAddress());
				intent.putExtra("goodsName", suc.goodsName);
				intent.putExtra("phasePrice", suc.phasePrice);
				intent.putExtra("companyName", suc.companyName);
				intent.putExtra("phaseCode", suc.phaseCode);
				intent.putExtra("myCount", suc.myCount);
				intent.putExtra("goodsImg", suc.goodsImg);
				startActivity(intent);
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			}
		});
		// The adapter field is set during construction, before onCreate runs, so it is not null
		// here.
		address_list.setAdapter(adapter);
	}

	@Override
	public void initData() {
		new AsyncTask<Void, Void, CompanyBranchResult>() {
			@Override
			protected CompanyBranchResult doInBackground(Void... params) {
				CompanyBranchResult result = null;
				try {
					JMTApplication s = (JMTApplication) getApplication();
					result = s.getJjudService().getCompanyBranch(compId, new Pager(pageIndex, 15));
				} catch (IOException | XmlPullParserException | UndeclaredThrowableException e) {
				}
				return result;
			}

			@Override
			protected void onPostExecute(CompanyBranchResult result) {
				if (result != null) {
					// A fresh first page clears the list and inserts the company's main address
					// and phone as the first row.
					if (pageIndex == 1) {
						branchList.clear();
						Branch branch = new Branch();
						branch.setAddress(result.getAddress());
						branch.setPhone(result.getPhone());
						branchList.add(branch);
					}
					tv_storename.setText(result.getCompName());
					// pageCount is refreshed from each response and bounds the next pull-up.
					pageCount = result.getPageInfo().getPageCount();
					branchList.addAll(result.getBranchList());
					address_list.onRefreshComplete();
					adapter.notifyDataSetChanged();
				} else {
					// A failed page is rolled back so the next pull retries it: a failure at
					// pageIndex 2 returns it to 1.
					if (pageIndex > 1) {
						pageIndex = pageIndex - 1;
					}
					address_list.onRefreshComplete();
				}
			}

		}.execute();
	}

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Row views are recycled, and a ViewHolder kept in the tag saves repeated findViewById
			// calls.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_chooseaddress, null);
				viewHolder = new ViewHolder();
				viewHolder.address = (TextView) convertView.findViewById(R.id.address);
				viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Branch branch = branchList.get(position);
			viewHolder.address.setText(branch.getAddress());
			viewHolder.phone.setText(branch.getPhone());
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// Item ids and items are not used; the click listener reads branchList directly.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			// Both branches give branchList.size().
			return branchList.size() == 0 ? 0 : branchList.size();
		}

		class ViewHolder {
			TextView address;
			TextView phone;
		}
	};
}
