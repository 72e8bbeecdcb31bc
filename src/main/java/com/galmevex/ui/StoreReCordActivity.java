/*
 * Lists a store's gold-taking records page by page for the company id received under "id".
 * initData fetches one page of 15 records off the UI thread and converts each into a MyRecord in
 * myrecordlists, which the adapter displays; it then posts SHOWVIEW so handler refreshes the list.
 * The pull-to-refresh listener moves pageIndex forward until it equals the pageCount from the last
 * response, then disables pulling. pageIndex and pageCount are shared by the listener, initData
 * and handler.
 */
package com.galmevex.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.TakeGoldRecord;
import cn.melvoto.api.jjud.result.TakeGoldRecordResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.StoreRecordAdapter;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.MyRecord;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/***
 * 店铺记录
 */
public class StoreReCordActivity extends BaseActivity {

	public String compId;
	private StoreRecordAdapter storeRecordAdapter;
	
	/**
	 * Handed to the adapter once; it is changed in place and the adapter is notified, so it must
	 * not be replaced by a new list.
	 */
	private List<MyRecord> myrecordlists = new ArrayList<MyRecord>();
	private PullToRefreshListView recordListView;
	public static final int REFRESHVIEW = 2;
	private RelativeLayout btnCancle;
	private ImageView iv_default;
	
	public static final int SHOWVIEW = 1;
	/**
	 * Built on the main thread, so messages from the background task and the refresh listener
	 * update views on the UI thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		
			switch (msg.what) {
				case SHOWVIEW:
					// An empty list on the first page shows the no_my_spend image instead of the
					// list; otherwise the list is shown, redrawn and its refresh indicator
					// stopped.
					if(myrecordlists.size()==0){
						if(pageIndex==1){
							iv_default.setImageResource(R.drawable.no_my_spend);
							iv_default.setVisibility(View.VISIBLE);
							recordListView.setVisibility(View.GONE);
						}
					}else{
						iv_default.setVisibility(View.GONE);
						recordListView.setVisibility(View.VISIBLE);
						storeRecordAdapter.notifyDataSetChanged();
						recordListView.onRefreshComplete();
					}
					
					
					break;
				case REFRESHVIEW:
					// Sent when the user pulls up on the last page; it stops the indicator and
					// reports that there is no more data.
					recordListView.onRefreshComplete();
					Toast.makeText(StoreReCordActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
					break;
				case NET_ERROR:
					recordListView.onRefreshComplete();
					Toast.makeText(StoreReCordActivity.this, R.string.task_error, Toast.LENGTH_SHORT).show();
					break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_record);
		Intent intent = getIntent();
		compId = intent.getStringExtra("id");	
		initView();
		initData();
	}
	
	@Override
	protected void onPause() {
		// Applied on every pause, so leaving by the system back key also uses the back animation,
		// not only the cancel button.
		overridePendingTransition(R.anim.trans_backin,R.anim.trans_backout);
		super.onPause();
	}

	public void initView() {
		iv_default = (ImageView) findViewById(R.id.iv_default);
		recordListView = (PullToRefreshListView) findViewById(R.id.RecordListView);
		// Only pulling at the end of the list triggers loading; onPullDownToRefresh runs only if
		// the mode is later changed to allow pulling from the start.
		recordListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		recordListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						pageIndex = 1;
						initData();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// With pageCount 3, pulls on pages 1 and 2 load pages 2 and 3; the pull on
						// page 3 disables pulling and posts REFRESHVIEW instead of fetching.
						if(pageCount == pageIndex){
							recordListView.setMode(PullToRefreshBase.Mode.DISABLED);
							//已经是最后一页了 
							Message message = new Message();
							message.what = REFRESHVIEW;
							handler.sendMessage(message);
							return;
						}
						pageIndex = pageIndex+1;
						initData();
						}
				});
		btnCancle = (RelativeLayout) findViewById(R.id.btnCancle);
		btnCancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.trans_backin,R.anim.trans_backout);
			}
		});
		storeRecordAdapter = new StoreRecordAdapter(StoreReCordActivity.this, R.layout.record_list_item, myrecordlists);
		recordListView.setAdapter(storeRecordAdapter);
	}
	
	public void initData() {
		new AsyncTask<Void, Void, TakeGoldRecordResult>(){

			@Override
			protected TakeGoldRecordResult doInBackground(Void... params) {
				TakeGoldRecordResult recordResult = null;
				try {
					JMTApplication application = (JMTApplication) getApplication();
					// Requests page pageIndex with 15 records per page.
					recordResult = application.getJjudService().getTakeGoldRecords(Long.valueOf(compId), new Pager(pageIndex, 15));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					Message message = new Message();
					message.what = NET_ERROR;
					handler.sendMessage(message);
				}
				return recordResult;
			}
			@Override
			protected void onPostExecute(TakeGoldRecordResult result) {
				// Dates are formatted as year-month-day and 24-hour hours:minutes:seconds.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				if(result != null && result.isSuccess()){	
					// Updated from each successful response for the last-page check in
					// onPullUpToRefresh.
					pageCount = result.getPageInfo().getPageCount();
					// Page 1 replaces the list, and later pages append to it.
					if(pageIndex == 1){
						myrecordlists.clear();
					}
					List<TakeGoldRecord> recordList = result.getTakeGoldRecords();
					for(TakeGoldRecord record: recordList){
						MyRecord myRecord = new MyRecord();
						myRecord.setDate(formatter.format(record.getCreateDate()));
						myRecord.setGold(record.getCount().toString());
						// A record gets a points value or, when that is null, a consumed price; if
						// both are null, neither field is set.
						if(record.getIntergralCount() != null){
							myRecord.setJifen(record.getIntergralCount().toString());
						}else if(record.getConsumePrice() != null){
							myRecord.setDuihuan(record.getConsumePrice().toString());
						}
						myRecord.setType(record.getType().toString());
						myrecordlists.add(myRecord);
						
					}
					Message message = new Message();
					message.what = SHOWVIEW;
					handler.sendMessage(message);
				}
			}
		}.execute();
	}

}
