/*
 * Shows the user's gold and points totals above a paged list of companies, and reloads the list
 * when the scroll view is pulled. initData starts two background requests: one for the header
 * totals and one for page pageIndex of the company list, 15 rows per page. refreshView repeats
 * only the list request. List results go into the shared itemIntegral object that the adapter
 * reads, and redraws are posted to handler as SHOWVIEW, UPDATEVIEW or NET_ERROR so views change
 * only on the main thread. initView must run before initData, because the result steps and handler
 * use the views and adapter it sets.
 */
package com.galmevex.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.result.IntergralCompanyResult;
import cn.melvoto.api.jjud.result.IntergralHeadResult;

import com.galmevex.HomeSearchActivity;
import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.IntegralAdapter;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.ItemIntegral;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshScrollView;
import com.galmevex.utils.StringUtils;
import com.galmevex.view.NonScrollListView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.xmlpull.v1.XmlPullParserException;

public class MyIntegarActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private IntegralAdapter integralAdapter;
	private LinearLayout ll_my_integar_back;
	private RelativeLayout ll_my_integar_store;
	private EditText et_search;
	/**
	 * Backing store for the adapter: a page 1 result replaces its list, later pages are appended,
	 * and item clicks read rows from it by position.
	 */
	private ItemIntegral itemIntegral = new ItemIntegral();
	private NonScrollListView lv_myexchange;
	/**
	 * 1-based page of the company list; pulling down resets it to 1 and pulling up adds 1. It also
	 * decides whether a result replaces or extends the list.
	 */
	private int pageIndex = 1;
	private String myintegral,mygoldcount;
	private TextView tv_myintegral,tv_mygoldcount;
	private PullToRefreshScrollView sv_myintegral;
	private ImageView iv_default;
	private RelativeLayout layout_search;
	private ImageView nonet_bg;

	public static final int SHOWERROR = 1;
	public static final int SHOWVIEW = 2;
	public static final int UPDATEVIEW = 3;
	/**
	 * Created as a field while the activity is constructed, so its messages are handled on the
	 * main thread even when they are sent from doInBackground.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOWERROR:
				// The error text arrives in msg.obj; acknowledging the dialog closes the activity.
				AlertDialog dialog = new AlertDialog.Builder(MyIntegarActivity.this).setMessage((String) msg.obj).setPositiveButton("我知道了",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog,int which) {
						finish();
					}
				}).show();
				break;
			case SHOWVIEW:
				// An empty list while on page 1 swaps the list for the placeholder image; on a
				// later page it only shows a short toast.
				if (itemIntegral.listCompanyGoldIntergral.size() == 0) {
					if (pageIndex == 1) {
						iv_default.setVisibility(View.VISIBLE);
						sv_myintegral.setVisibility(View.GONE);
					}else{
						Toast.makeText(MyIntegarActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					integralAdapter.notifyDataSetChanged();
					sv_myintegral.onRefreshComplete();
					iv_default.setVisibility(View.GONE);
					sv_myintegral.setVisibility(View.VISIBLE);
				}
				break;
			case UPDATEVIEW:
				integralAdapter.notifyDataSetChanged();
				sv_myintegral.onRefreshComplete();
				break;
			// Replaces the list with the no-network image. Tapping that image rebuilds the views
			// and adapter, resets to page 1 and runs both requests again.
			case NET_ERROR:
				sv_myintegral.setVisibility(View.GONE);
				nonet_bg.setVisibility(View.VISIBLE);
				nonet_bg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						initView();
						nonet_bg.setVisibility(View.GONE);
						sv_myintegral.setVisibility(View.VISIBLE);
						pageIndex = 1;
						initData();
					}
				});
				// Stops a pull gesture that is still spinning, since a null result sends no later
				// message that would end it.
				if (sv_myintegral.isRefreshing()) {
					sv_myintegral.onRefreshComplete();
				}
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
		setContentView(R.layout.activity_my_integral);
		sv_myintegral = (PullToRefreshScrollView) findViewById(R.id.sv_myintegral);
		initView();
		initData();
		// Scrolls the pull-to-refresh view back to the top 50 ms after creation, once the first
		// layout has had a chance to run.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				sv_myintegral.scrollTo(0, 0);
			}
		}, 50);
	}

	@Override
	public void initView() {
		iv_default = (ImageView) findViewById(R.id.iv_default);
		nonet_bg = (ImageView) findViewById(R.id.nonet_bg);
		layout_search = (RelativeLayout) findViewById(R.id.layout_search);
		layout_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyIntegarActivity.this,HomeSearchActivity.class).putExtra("SEARCH_TYPE", "COMPANY"));
				overridePendingTransition(R.anim.trans_in,R.anim.trans_out);
			}
		});
		tv_myintegral = (TextView) findViewById(R.id.tv_myintegral);
		tv_mygoldcount= (TextView) findViewById(R.id.tv_mygoldcount);
		lv_myexchange = (NonScrollListView) findViewById(R.id.lv_myexchange);
		ll_my_integar_store = (RelativeLayout) findViewById(R.id.ll_my_integar_store);
		lv_myexchange.setOnItemClickListener(this);
		ll_my_integar_store.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyIntegarActivity.this, StoreActivity.class));
				overridePendingTransition(R.anim.trans_in,R.anim.trans_out);
			}
		});
		ll_my_integar_back = (LinearLayout) findViewById(R.id.ll_my_integar_back);
		ll_my_integar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.trans_backin,R.anim.trans_backout);
			}
		});
		// BOTH enables the pull-down (first page) and pull-up (next page) gestures handled below.
		sv_myintegral.setMode(PullToRefreshBase.Mode.BOTH);
		sv_myintegral.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				pageIndex = 1;
				refreshView();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Example: after two pull-ups pageIndex is 3 and refreshView requests Pager(3,
				// 15).
				pageIndex += 1;
				refreshView();
			}
		});
		// The adapter is given itemIntegral itself, so later list changes appear after
		// notifyDataSetChanged without creating a new adapter.
		integralAdapter = new IntegralAdapter(this, itemIntegral);
		lv_myexchange.setAdapter(integralAdapter);
	}

	@Override
	public void initData() {
		new AsyncTask<Void, Void, IntergralHeadResult>(){

			// Runs off the main thread. IO and parser errors only print a trace and leave the
			// result null; an UndeclaredThrowableException is reported to handler as NET_ERROR.
			@Override
			protected IntergralHeadResult doInBackground(Void... params) {
				IntergralHeadResult result = null;
				try {
					JMTApplication app = (JMTApplication) getApplication();
					result = app.getJjudService().intergralHeadDatas();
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
			protected void onPostExecute(IntergralHeadResult result) {
				// Only a successful result updates the header. A null count keeps the earlier
				// value, and a count never received is shown as "null" through the string
				// concatenation.
				if(result!=null&&result.isSuccess()){
					if(result.getGoldCount()!=null){
						mygoldcount=StringUtils.getJMTNum(result.getGoldCount().toString());
					}
					if(result.getIntergralCount()!=null){
						myintegral=StringUtils.getJMTNum(result.getIntergralCount().toString());
					}
					tv_myintegral.setText(""+myintegral);
					tv_mygoldcount.setText(""+mygoldcount);
				}
			}
			
		}.execute(new Void[0]);
		new AsyncTask<Void, Void, IntergralCompanyResult>(){

			@Override
			protected IntergralCompanyResult doInBackground(Void... params) {
				IntergralCompanyResult result = null;
				
				try {
					JMTApplication app = (JMTApplication) getApplication();
					// Reads pageIndex when the background task runs, so the page requested is
					// whatever the field holds at that moment.
					result = app.getJjudService().intergralCompanyDatas(new Pager(pageIndex, 15));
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
			protected void onPostExecute(IntergralCompanyResult result) {
				if (null != result && result.isSuccess()) {
					// Page 1 clears earlier rows before transformList adds the new ones, so a
					// first-page load replaces the list instead of duplicating it.
					if (pageIndex == 1) {
						itemIntegral.listCompanyGoldIntergral.clear();
					}
					itemIntegral.transformList(result.getList());
					Message message = new Message();
					message.what = SHOWVIEW;
					handler.sendMessage(message);
				}
			}
			
		}.execute(new Void[0]);
	}
	/**
	 * Same list request as in initData, but it ends with UPDATEVIEW. That message redraws the list
	 * and ends the pull animation, without the empty-list handling of SHOWVIEW.
	 */
	private void refreshView() {
		new AsyncTask<Void, Void, IntergralCompanyResult>(){

			@Override
			protected IntergralCompanyResult doInBackground(Void... params) {
				IntergralCompanyResult result = null;
				
				try {
					JMTApplication app = (JMTApplication) getApplication();
					result = app.getJjudService().intergralCompanyDatas(new Pager(pageIndex, 15));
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
			protected void onPostExecute(IntergralCompanyResult result) {
				if (null != result && result.isSuccess()) {
					if (pageIndex == 1) {
						itemIntegral.listCompanyGoldIntergral.clear();
					}
					itemIntegral.transformList(result.getList());
					Message message = new Message();
					message.what = UPDATEVIEW;
					handler.sendMessage(message);
				}
			}
			
		}.execute(new Void[0]);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dispatches on the list view's id. The clicked position indexes the same list the adapter
		// shows, and that row's companyId goes to the store detail screen as "id".
		switch (parent.getId()) {
		case R.id.lv_myexchange:
			startActivity(new Intent(this,StoreDetailActivity.class).putExtra("id",itemIntegral.listCompanyGoldIntergral.get(position).companyId));
			overridePendingTransition(R.anim.trans_in,R.anim.trans_out);
			break;
		}
	}

}
