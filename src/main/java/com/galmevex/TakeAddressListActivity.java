/*
 * Lists pickup addresses for an order: the company's own take address first, then its branches,
 * loaded page by page on a background task. onCreate stores the company id and the order details
 * from the intent. initView wires the back button, pull-up paging and row clicks, and initData
 * fetches the page in pageIndex. The pageCount from each result stops further paging, and a failed
 * page request rolls pageIndex back. Tapping a row opens ChooseAddressMapActivity with the chosen
 * address and the order details passed through unchanged.
 */
package com.galmevex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.Branch;
import cn.melvoto.api.jjud.result.CompanyBranchResult;

import com.galmevex.base.BaseActivity;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshBase.Mode;
import com.galmevex.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.galmevex.pullrefresh.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class TakeAddressListActivity extends BaseActivity {

	private TextView tv_storename;
	private PullToRefreshListView address_list;
	private ImageButton ib_back;
	private long compId;
	private TextView tv_title;
	/**
	 * Total pages from the latest result. It stays 0 until the first load succeeds, so a pull-up
	 * before then still advances the page.
	 */
	private int pageCount;
	private int pageIndex = 1;
	private String orderId;
	private String takeGoodsImg;
	private String takeGoodsName;
	private String takeGoodsPrice;
	/**
	 * Sent as the TYPE extra with every row click.
	 */
	private String type = "TAKE";

	/**
	 * Only what 2 is handled: it tells the user there is no more data and stops the refresh
	 * indicator.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addresslist);
		compId = getIntent().getLongExtra("compId", 0);
		orderId = getIntent().getStringExtra("orderId");
		takeGoodsImg = getIntent().getStringExtra("takeGoodsImg");
		takeGoodsName = getIntent().getStringExtra("takeGoodsName");
		takeGoodsPrice = getIntent().getStringExtra("takeGoodsPrice");
		initView();
		initData();

	}

	@Override
	public void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
		});
		tv_storename = (TextView) findViewById(R.id.tv_storename);
		address_list = (PullToRefreshListView) findViewById(R.id.address_list);
		address_list.setMode(Mode.PULL_FROM_END);
		tv_title = (TextView) findViewById(R.id.tv_title);
		address_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// At the last page no request is made. For example, pageCount 3 with pageIndex 3
				// posts the no-more-data message, while pageIndex 2 moves on to page 3.
				if (pageCount == pageIndex) {
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				} else {
					pageIndex++;
					initData();
				}
			}
		});
		address_list.setAdapter(adapter);
		address_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TakeAddressListActivity.this, ChooseAddressMapActivity.class);
				intent.putExtra("TYPE", type);
				// Row positions are treated as one ahead of branchList indices, so position 1
				// opens the take address at index 0.
				intent.putExtra("address", branchList.get(position - 1).getAddress());
				intent.putExtra("orderId", orderId);
				intent.putExtra("takeGoodsImg", takeGoodsImg);
				intent.putExtra("takeGoodsName", takeGoodsName);
				intent.putExtra("takeGoodsPrice", takeGoodsPrice);
				startActivity(intent);
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			}

		});
	}

	@Override
	public void initData() {
		new AsyncTask<Void, Void, CompanyBranchResult>() {

			@Override
			protected CompanyBranchResult doInBackground(Void... params) {
				CompanyBranchResult result = null;
				try {
					JMTApplication application = (JMTApplication) getApplication();
					result = application.getJjudService().getCompanyBranch(compId, new Pager(pageIndex, 15));
				} catch (IOException e) {

				} catch (XmlPullParserException e) {

				} catch (UndeclaredThrowableException e) {

				}
				return result;
			}

			@Override
			protected void onPostExecute(CompanyBranchResult result) {
				if (result != null) {
					// Page 1 rebuilds the list, putting a Branch built from the result's take
					// address and phone at index 0 so it heads the list above the real branches.
					if (pageIndex == 1) {
						branchList.clear();
						Branch takeBranch = new Branch();
						takeBranch.setAddress(result.getTakeAddress());
						takeBranch.setPhone(result.getPhone());
						branchList.add(takeBranch);
					}
					// Refreshed on every successful page, so the last-page test in
					// onPullUpToRefresh uses the latest count.
					pageCount = result.getPageInfo().getPageCount();
					tv_storename.setText(result.getCompName());
					branchList.addAll(result.getBranchList());
					address_list.onRefreshComplete();
					adapter.notifyDataSetChanged();
				} else {
					// A failed request undoes the increment from onPullUpToRefresh, so the next
					// pull-up asks for the same page again; pageIndex is never lowered below 1.
					if (pageIndex > 1) {
						pageIndex--;
					}
					address_list.onRefreshComplete();
				}
			}
		}.execute();
	}

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			// Both branches yield branchList.size(), so an empty list gives 0 rows.
			return branchList.size() == 0 ? 0 : branchList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_chooseaddress, null);
				viewHolder = new ViewHolder();
				viewHolder.address = (TextView) convertView.findViewById(R.id.address);
				viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Rows read only address and phone, the two fields the synthetic first entry sets.
			Branch branch = branchList.get(position);
			viewHolder.address.setText(branch.getAddress());
			viewHolder.phone.setText(branch.getPhone());
			return convertView;
		}

		class ViewHolder {
			TextView address, phone;
		}
	};
	/**
	 * Declared last but initialized at construction along with the other fields, so it exists
	 * before onCreate runs.
	 */
	private List<Branch> branchList = new ArrayList<Branch>();
}
