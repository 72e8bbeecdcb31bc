/*
 * Shows a company's head store and its branch stores in a pull-to-refresh list, and opens a map
 * for the tapped address. onCreate reads the company id from the intent, wires up the views, then
 * loads page 1. Pulling down reloads page 1, and pulling up fetches the next page until pageIndex
 * reaches pageCount. Each load calls the service off the main thread; on success it rebuilds or
 * extends branchList, which the adapter reads directly. On every page-1 load, the head store is
 * built from the result's own name, address and phone and placed at index 0.
 */
package com.galmevex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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
import com.galmevex.ui.MapActivity;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 分店地址页面
 */
public class DetailBranchAddressActivity extends BaseActivity implements OnClickListener {
	/**
	 * Set to Mode.BOTH in initView, so the list reacts both to pull-down and to pull-up.
	 */
	private PullToRefreshListView ptr_detailbranch_address;//分店ptr
	private ImageButton ib_back;
	private TextView tv_branch_num;
	/**
	 * Backs the adapter: after a page-1 load, index 0 is the head store, followed by branches in
	 * the order their pages arrived.
	 */
	private List<Branch> branchList = new ArrayList<Branch>();//分店实体类集合
	private ProgressDialog pd;
	/**
	 * Total pages from the last successful response; a pull-up compares it with pageIndex to
	 * decide whether to request more.
	 */
	private int pageCount;
	private long compId;
	private int num;
	/**
	 * Created on the main thread, so its messages run on the UI thread: code 2 reports that no
	 * more pages exist, and NET_ERROR shows a network toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				Toast.makeText(getApplicationContext(), "暂无更多数据", 0).show();
				// No load is started on this path, so the pull-up indicator has to be stopped here
				// or it keeps spinning.
				ptr_detailbranch_address.onRefreshComplete();
				break;
			case NET_ERROR:
				Toast.makeText(getApplicationContext(), "网络异常", 0).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detailbranch_address);
		compId = getIntent().getExtras().getInt("compId");
		num = getIntent().getExtras().getInt("num");
		initView();
		initData();
	}

	@Override
	public void initView() {
		tv_branch_num = (TextView) findViewById(R.id.tv_branch_num);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		ptr_detailbranch_address = (PullToRefreshListView) findViewById(R.id.ptr_detailbranch_address);
		ptr_detailbranch_address.setMode(Mode.BOTH);
		// The adapter field is initialised at declaration, so it already exists when initView runs
		// from onCreate.
		ptr_detailbranch_address.setAdapter(adapter);
		ptr_detailbranch_address.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				pageIndex = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 加载更多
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
		ptr_detailbranch_address.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position from the list runs one ahead of the branchList index, so tapping
				// position 1 opens the head store at index 0.
				Branch branch = branchList.get(position - 1);
				String address = branch.getAddress();//取得地址信息
				// Only the address string is handed to MapActivity, under the key "address".
				startActivity(new Intent(DetailBranchAddressActivity.this, MapActivity.class).putExtra("address",
						address));
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			}

		});
	}

	@Override
	public void initData() {
		// A new dialog is made for each load, and both branches of onPostExecute dismiss it.
		pd = new ProgressDialog(this);
		pd.setMessage("正在加载中..");
		pd.show();
		new AsyncTask<Void, Void, CompanyBranchResult>() {

			@Override
			protected CompanyBranchResult doInBackground(Void... params) {
				// Stays null if any of the caught exceptions occurs, which sends onPostExecute to
				// the branch that only stops the refresh and the dialog.
				CompanyBranchResult companyBranchResult = null;
				try {
					JMTApplication jmtApplication = (JMTApplication) getApplication();
					// 获取服务并调用
					companyBranchResult = jmtApplication.getJjudService().getCompanyBranch(compId,
							new Pager(pageIndex, 15));
				} catch (IOException | XmlPullParserException | UndeclaredThrowableException e) {
				}

				return companyBranchResult;

			}

			@Override
			protected void onPostExecute(CompanyBranchResult result) {
				if (result != null) {
					// Page 1 rebuilds the list from scratch; later pages only append to it.
					if (pageIndex == 1) {
						branchList.clear();
						Branch branch = new Branch();//总店作为第一项
						branch.setName(result.getCompName());
						branch.setAddress(result.getAddress());
						branch.setPhone(result.getPhone());
						branchList.add(branch);
					}
					// If the response has no page info, the catch sets pageCount to 1, so the next
					// pull-up reports that no more data exists.
					try {
						pageCount = result.getPageInfo().getPageCount();
					} catch (NullPointerException e) {
						pageCount = 1;
					}
					// Appends this page's branches after everything loaded so far.
					branchList.addAll(result.getBranchList());
				
					// Subtracts one for the head store; e.g. the head store plus 4 branches gives
					// size 5 and shows "(4家)".
					tv_branch_num.setText("(" + (branchList.size() - 1) + "家" + ")");//更新分店数量
					ptr_detailbranch_address.onRefreshComplete();//加载完成时关闭刷新
					adapter.notifyDataSetChanged();
					if (pd.isShowing()) {
						pd.dismiss();
					}	
				} else {
					// A failed load leaves branchList and the count label unchanged.
					ptr_detailbranch_address.onRefreshComplete();
					if (pd.isShowing()) {
						pd.dismiss();
					}
				}
			}

		}.execute();
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			break;

		default:
			break;
		}
	}

	// 分店的数据适配器
	BaseAdapter adapter = new BaseAdapter() {

		// Reuses a recycled row and its ViewHolder when one is given, so findViewById runs only
		// when a row is first inflated.
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(DetailBranchAddressActivity.this).inflate(
						R.layout.item_detailbranch_address, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_detailaddressitem_shopname = (TextView) convertView
						.findViewById(R.id.tv_detailaddressitem_shopname);
				viewHolder.tv_detailaddressitem_adress = (TextView) convertView
						.findViewById(R.id.tv_detailaddressitem_adress);
				viewHolder.tv_detailaddressitem_phone = (TextView) convertView
						.findViewById(R.id.tv_detailaddressitem_phone);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Branch branch = branchList.get(position);
			viewHolder.tv_detailaddressitem_shopname.setText(branch.getName());
			viewHolder.tv_detailaddressitem_adress.setText(branch.getAddress());
			viewHolder.tv_detailaddressitem_phone.setText(branch.getPhone());
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public int getCount() {
			// Includes the head-store entry, so one row is shown even for a company with no
			// branches.
			return branchList.size();
		}

		class ViewHolder {
			TextView tv_detailaddressitem_shopname;
			TextView tv_detailaddressitem_adress;
			TextView tv_detailaddressitem_phone;
		}
	};

}
