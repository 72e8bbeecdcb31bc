/*
 * Shows one company's header details and a paged list of its branches, fetching each page in the
 * background. onCreate reads the company id and name from the launching intent, builds the views,
 * then requests page 1. Each pull at the list's end increments pageIndex and fetches again.
 * onPostExecute clears the list only for page 1, appends the page's branches and refreshes the
 * adapter. On failure it steps the page counter back, so the next pull asks for the same page
 * again. branchList is shared by the loader and the adapter, and is changed only in onPostExecute,
 * on the main thread.
 */
package com.galmevex;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.Branch;
import cn.melvoto.api.jjud.result.CompanyBranchResult;

import com.bumptech.glide.Glide;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshBase.Mode;
import com.galmevex.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.galmevex.pullrefresh.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class StoreBranchesActivity extends Activity {

	private TextView store_name; // 门店名
	private ImageButton ib_back;
	private PullToRefreshListView lv_address;
	private long compId;
	private int pageIndex = 1;
	private List<Branch> branchList = new ArrayList<Branch>();
	private TextView company_name, company_address;
	private ImageView company_icon;
	private String companyName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_store_branches);
		// compId falls back to 0 when the intent has no such extra, and the request is still sent
		// with that id.
		compId = getIntent().getLongExtra("compId", 0);// 获取门店Id
		companyName = getIntent().getStringExtra("companyName");
		initView();
		initData();
	}

	private void initView() {
		company_name = (TextView) findViewById(R.id.company_name);
		company_address = (TextView) findViewById(R.id.company_address);
		company_icon = (ImageView) findViewById(R.id.company_icon);
		store_name = (TextView) findViewById(R.id.store_name);
		store_name.setText(companyName);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
		});

		lv_address = (PullToRefreshListView) findViewById(R.id.lv_address);
		// Only pulling from the end is enabled, and the pull-down handler below has an empty body.
		lv_address.setMode(Mode.PULL_FROM_END);
		lv_address.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number is raised before the fetch; if that fetch fails, onPostExecute
				// lowers it again, e.g. 2 becomes 3 and then returns to 2.
				pageIndex++;
				initData();
			}
		});
		// adapter is a field initializer, so it already exists when initView runs from onCreate.
		lv_address.setAdapter(adapter);
	}

	private void initData() {
		new AsyncTask<Void, Void, CompanyBranchResult>() {

			@Override
			protected CompanyBranchResult doInBackground(Void... params) {
				CompanyBranchResult result = null;
				try {
					JMTApplication application = (JMTApplication) getApplication();
					// Each request asks for 15 branches on page pageIndex; any of the three caught
					// exceptions leaves result null.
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
					// Page 1 replaces the current rows, while later pages append to them.
					if (pageIndex == 1) {
						branchList.clear();
					}
					company_name.setText(result.getCompName());
					company_address.setText(result.getAddress());
					// The logo path from the result is appended to a fixed host, and the image
					// bypasses Glide's memory cache.
					Glide.with(getApplicationContext()).load("https://www.shop-portal.example" + result.getLogo()).dontAnimate().placeholder(R.drawable.icon_default).error(R.drawable.img_temp).skipMemoryCache(true).into(company_icon);
					branchList.addAll(result.getBranchList());
					// The refresh indicator is ended on both outcomes so the list can be pulled
					// again.
					lv_address.onRefreshComplete();
					adapter.notifyDataSetChanged();
				} else {
					// This guard keeps pageIndex from dropping below 1 when the first page fails.
					if (pageIndex > 1) {
						pageIndex--;
					}
					lv_address.onRefreshComplete();
					Toast.makeText(StoreBranchesActivity.this, R.string.task_error, Toast.LENGTH_SHORT).show();
				}

			}
		}.execute();
	}

	/**
	 * Rows are built straight from branchList; getItem returns null and getItemId returns 0 for
	 * every position.
	 */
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
			return branchList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row layout is inflated only when no recycled view is offered; otherwise the
			// holder stored in its tag is reused.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_branch_address, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				viewHolder.ll_map = (LinearLayout) convertView.findViewById(R.id.ll_map);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Branch branch = branchList.get(position);
			viewHolder.tv_name.setText(branch.getName());
			viewHolder.tv_phone.setText(branch.getPhone());
			viewHolder.tv_address.setText(branch.getAddress());
			return convertView;
		}

		// Holds a row's child views so that findViewById runs once per inflated row.
		class ViewHolder {
			TextView tv_name;
			TextView tv_phone;
			TextView tv_address;
			LinearLayout ll_map;
		}

	};
}
