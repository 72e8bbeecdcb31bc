/*
 * Shows a paged, pull-to-refresh list of recommended stores fetched from a remote service, and
 * opens a screen chosen by each store's interface type when a row is tapped. initData runs the
 * fetch on a background AsyncTask for the current pageIndex with a page size of 15. onPostExecute
 * merges the page into cloudStoreList and posts a code to the handler, which switches between the
 * list, the loading layout and the no-network layout. Pulling down resets to page 1, and pulling
 * up advances one page until pageCount is reached.
 */
package com.galmevex;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.CloudStore;
import cn.melvoto.api.jjud.result.CloudStoreListResult;

import com.bumptech.glide.Glide;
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

public class RecomBusinessActivity extends BaseActivity implements OnClickListener{

	private PullToRefreshListView ptr_recombusiness;
	/**
	 * Shared by the adapter and the item click listener; pages are appended in order, and the list
	 * is cleared only when page 1 returns rows.
	 */
	private List<CloudStore> cloudStoreList = new ArrayList<CloudStore>();
	private RecomBusinessAdapter recomAdapter;
	/**
	 * Total pages from the last successful response; pull-up stops requesting once pageIndex
	 * equals it.
	 */
	private int pageCount;
	private LinearLayout iv_nonet_bg;
	private LinearLayout ll_viprecom;
	private TextView tv_short;
	/**
	 * startTime and endTime bracket one fetch; a gap over 10000 ms triggers a slow-network toast.
	 */
	private long startTime;
	private long endTime;
	private LinearLayout recomBusiness_ll;
	private ImageButton ib_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recombusiness);
		initView();
		// Starts with the loading layout shown and the no-network layout hidden; the handler hides
		// the loading layout once any response code arrives.
		recomBusiness_ll.setVisibility(View.VISIBLE);
		iv_nonet_bg.setVisibility(View.GONE);
		initData();
	}
	@Override
	public void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		recomBusiness_ll = (LinearLayout) findViewById(R.id.recomBusiness_ll);
		iv_nonet_bg = (LinearLayout) findViewById(R.id.iv_nonet_bg);
		iv_nonet_bg.setOnClickListener(this);
		ll_viprecom = (LinearLayout) findViewById(R.id.ll_viprecom);

		ptr_recombusiness = (PullToRefreshListView) findViewById(R.id.ptr_recombusiness);
		// BOTH enables both the pull-down and the pull-up gesture.
		ptr_recombusiness.setMode(Mode.BOTH);
		recomAdapter = new RecomBusinessAdapter();
		ptr_recombusiness.setAdapter(recomAdapter);
		ptr_recombusiness.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				initData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// On the last page no request is made; message 2 shows the no-more-data toast and
				// ends the refresh animation.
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
		
		ptr_recombusiness.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions here are one ahead of cloudStoreList indexes, so position 1 reads
				// element 0.
				CloudStore cloudStore = cloudStoreList.get(position - 1);
				long compId = cloudStore.getCompId();
				// compInterface picks the target: 0 opens a store detail with compId, 1 a VIP
				// detail with compId and name, 2 a points input screen without extras; other
				// values open nothing.
				if(cloudStore.getCompInterface()==0){
					startActivity(new Intent(RecomBusinessActivity.this, RecomStoreDetailActivity.class).putExtra("compId", compId));
					overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				}else if(cloudStore.getCompInterface()==1){
					startActivity(new Intent(RecomBusinessActivity.this, VipStoreDetailActivity.class).putExtra("compId", compId).putExtra("compName", cloudStore.getCompName()));
					overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                }else if(cloudStore.getCompInterface()==2){
                	startActivity(new Intent(RecomBusinessActivity.this, CMPointInputActivity.class));
					overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
                }
			}
		});
	
	}
	@Override
	public void initData() {
		startTime=System.currentTimeMillis();
		AsyncTask<Void, Void, CloudStoreListResult> asyncTask = new AsyncTask<Void, Void, CloudStoreListResult>() {

			@Override
			protected CloudStoreListResult doInBackground(Void... params) {
				CloudStoreListResult result = null;
				try {
					JMTApplication app = (JMTApplication) getApplication();
					// pageIndex is read when the task runs, so the pull listeners set it before
					// calling initData.
					result = app.getJjudService().getRecoStoreList(
							new Pager(pageIndex, 15));
					endTime=System.currentTimeMillis();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				
				catch (UndeclaredThrowableException e) {
					Message message = new Message();
					message.what = NET_ERROR;
					handler.sendMessage(message);
				}
				
				return result;
			}

			@Override
			protected void onPostExecute(CloudStoreListResult result) {
				// A null result sends no message, so only the refresh animation is stopped below.
				if (result != null) {
					// what stays 0 unless set below, and the handler's default branch then only
					// hides the loading layout; this covers a failed response and an empty later
					// page.
					Message msg = Message.obtain();
					if (result.isSuccess()) {
						pageCount = result.getPageInfo().getPageCount();
						if (result.getCloudStoreList().size() == 0) {
							// An empty first page sends 3; an empty later page only shows a toast
							// and keeps the existing rows.
							if (pageIndex == 1) {
								msg.what = 3;
							} else {
								Toast.makeText(getApplicationContext(), "暂无更多数据", 0).show();
							}
						} else {
							if (pageIndex == 1) {
								cloudStoreList.clear();
							}
							cloudStoreList.addAll(result.getCloudStoreList());
							msg.what = 1;
						}
						// Example: a fetch started at 1000 ms that returned at 12500 ms gives
						// 11500 > 10000, so the poor-network toast shows while the data still
						// loads.
						if(endTime-startTime>10000){
							 Toast.makeText(RecomBusinessActivity.this,"当前网络环境较差",0).show();
						 }
					}
					handler.sendMessage(msg);
				}
				// Runs after each fetch, null result included, so the pull indicator is released.
				ptr_recombusiness.onRefreshComplete();
				
			}

		};
		asyncTask.execute();
	
	}
	 // 1: data loaded, 2: no more pages, 3: empty first page, 8082: network unavailable
	 Handler handler = new Handler() {
	       
	        public void handleMessage(android.os.Message msg) {
	           super.handleMessage(msg);
	           switch (msg.what) {
	            // Shows the list, hides both overlay layouts and redraws the rows from
	            // cloudStoreList.
	            case 1:
	            	ptr_recombusiness.setVisibility(View.VISIBLE);
	            	iv_nonet_bg.setVisibility(View.GONE);
		 			recomBusiness_ll.setVisibility(View.GONE);
					recomAdapter.notifyDataSetChanged();
					break;
	            case 3:
		 			recomBusiness_ll.setVisibility(View.GONE);
		 			break;
	            case 2:
		 			recomBusiness_ll.setVisibility(View.GONE);
		 			ShowToast("暂无更多数据");
					ptr_recombusiness.onRefreshComplete();
					break;
	            // Hides the list and shows the no-network layout, whose click calls initData
	            // again.
	            case NET_ERROR:
	            	ptr_recombusiness.setVisibility(View.GONE);
	 	 			iv_nonet_bg.setVisibility(View.VISIBLE);
	 	 			recomBusiness_ll.setVisibility(View.GONE);
	 	 			ShowToast("请检查网络");
		 			break;
	            default:
	            	 recomBusiness_ll.setVisibility(View.GONE);
					break;
				}
	        };
	    };
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			break;
		// Retries the fetch for the current pageIndex without resetting it.
		case R.id.iv_nonet_bg:
			initData();
			break;
		default:
			break;
		}
		
	}
	
		/**
		 * Reads cloudStoreList by position; getItemId returns the position itself.
		 */
		public class RecomBusinessAdapter extends BaseAdapter{

			@Override
			public int getCount() {
				return cloudStoreList.size();
			}
			@Override
			public Object getItem(int position) {
				return null;
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;
				// Only new rows are inflated, with their three child views cached in a ViewHolder
				// tag; recycled rows reuse that tag.
				if (convertView == null) {
					convertView = LayoutInflater.from(RecomBusinessActivity.this).inflate(R.layout.item_recombusiness, null);
					viewHolder=new ViewHolder();
					viewHolder.iv_recombusiness_img=(ImageView)convertView.findViewById(R.id.iv_recombusiness_img);
					viewHolder.tv_recombusiness_business=(TextView)convertView.findViewById(R.id.tv_recombusiness_business);
					viewHolder.tv_recombusiness_change=(TextView)convertView.findViewById(R.id.tv_recombusiness_change);
					convertView.setTag(viewHolder);
				}else{
					viewHolder = (ViewHolder) convertView.getTag();
				}
				CloudStore  cloudStore = cloudStoreList.get(position);
				// The logo path is appended to a fixed host, and the default drawable shows while
				// loading and on failure.
				Glide.with(getApplicationContext()).load("https://www.storefront.example"+cloudStore.getCompLogo()).placeholder(R.drawable.load_defal)
						.error(R.drawable.load_defal)
						.dontAnimate()
						.into(viewHolder.iv_recombusiness_img);
				viewHolder.tv_recombusiness_business.setText(cloudStore.getCompName());
				// Reset to VISIBLE first because a recycled row may have hidden it; types 0 and 2
				// hide it again and type 1 shows the user's points.
				viewHolder.tv_recombusiness_change.setVisibility(View.VISIBLE);
				if(cloudStore.getCompInterface()==0){
					viewHolder.tv_recombusiness_change.setVisibility(View.GONE);
				}else if(cloudStore.getCompInterface()==1){
					viewHolder.tv_recombusiness_change.setText("当前"+cloudStore.getUserIntegral()+"积分");
				}else if(cloudStore.getCompInterface()==2){
					viewHolder.tv_recombusiness_change.setVisibility(View.GONE);
				}
				return convertView;
			}
	
		/**
		 * Holds a row's views so getView skips findViewById on recycled rows.
		 */
		class ViewHolder {
			ImageView iv_recombusiness_img;
			TextView tv_recombusiness_business;
			TextView tv_recombusiness_change;
		}
		

		}

	
}
