/*
 * Shows the reviews for one goods item, five per page, fetched in the background from the
 * application's service and appended when the user pulls up at the list's end. The `evaluate`
 * object is shared with the adapter, so the result callback only fills `evaluate.pingJia` and then
 * asks the main-thread handler to redraw. `pageIndex` is the shared cursor: a pull-up raises it
 * before each fetch, and a failed fetch past page 1 lowers it again. The handler also switches
 * between the list and a default image when there are no reviews.
 */
package com.galmevex.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.result.ShaiListResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.EvaluateAdapter;
import com.galmevex.bean.Evaluate;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshBase.Mode;
import com.galmevex.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.galmevex.pullrefresh.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;

import org.xmlpull.v1.XmlPullParserException;

//评价界面
public class EvaluateActivity extends Activity {
	//全部评论的集合
	private Evaluate evaluate=new Evaluate();
	//根据商品Id获取集合
	private long itemId;
	private int pageIndex=1;
	private EvaluateAdapter evaluateAdapter;
	//默认
	private ImageView iv_default;
	private PullToRefreshListView lv_evaluate;
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_evaluate);
			// The "goodsId" extra must be a decimal number string, or Long.valueOf throws and the
			// screen fails to open.
			itemId=Long.valueOf(getIntent().getStringExtra("goodsId"));
			LinearLayout ll_back=(LinearLayout) findViewById(R.id.ll_back);
			ll_back.setOnClickListener(new OnClickListener() {
				@Override
					public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
				}
			});
			iv_default=(ImageView) findViewById(R.id.iv_default);
			// initView must run before initData, because the fetch callback uses lv_evaluate and
			// the adapter that initView creates.
			initView();
			initData();
		}

@Override
	protected void onPause() {
		overridePendingTransition(
				R.anim.trans_backin, R.anim.trans_backout);
		super.onPause();
	};
	
		private void initView() {
			lv_evaluate=(PullToRefreshListView) findViewById(R.id.lv_evaluate);
			// Only a pull from the end loads more; the pull-down callback below does nothing.
			lv_evaluate.setMode(Mode.PULL_FROM_END);
			lv_evaluate.setOnRefreshListener(new OnRefreshListener2<ListView>() {
				@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
				}
				@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					// Moves to the next page before fetching; onPostExecute moves it back if that
					// fetch fails.
					pageIndex++;
					initData();
				}
			});
			
			// The adapter holds the same Evaluate instance that the fetch fills, so changing
			// `evaluate.pingJia` and notifying is enough to refresh rows.
			evaluateAdapter = new EvaluateAdapter(this,evaluate);
			lv_evaluate.setAdapter(evaluateAdapter);
			lv_evaluate.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
				}
			});
		}

		private void initData(){
			new AsyncTask<Void, Void, ShaiListResult>(){
				@Override
					protected ShaiListResult doInBackground(Void... params) {
					ShaiListResult result=null;
					try {
						JMTApplication s=(JMTApplication) getApplication();
						// The page number is read when the task runs; each page holds five
						// reviews.
						result=s.getJjudService().getExchangeGoodsShaiList(itemId, new Pager(pageIndex, 5));
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}catch (UndeclaredThrowableException e) {
						// Sends message code 8082 to the handler, which shows the task_error
						// toast; `result` stays null here.
						Message message = new Message();
						message.what = 8082;
						handler.sendMessage(message);
					}
					return result;
				}

				@Override
					protected void onPostExecute(
							ShaiListResult result) {
					if(result!=null){
						// `what` stays 0 unless set below, and the handler ignores 0, so a failed
						// or empty later page changes no views.
						Message msg=Message.obtain();
						if(result.isSuccess()){
							if(result.getShaiList().size() == 0){
								// An empty first page means the item has no reviews at all, so
								// code 2 shows the default image; an empty later page only shows a
								// toast.
								if(pageIndex == 1){
									msg.what = 2;
								}else{
									Toast.makeText(EvaluateActivity.this, "暂无更多评价记录", 
											Toast.LENGTH_SHORT).show();
								}
							}else{
								if(pageIndex==1){
									// Page 1 replaces the old reviews; later pages are appended by
									// transformList.
									evaluate.pingJia.clear();
								}
								evaluate.transformList(result.getShaiList());
								msg.what=1;
							}
						}
						handler.sendMessage(msg);
					}
					// For example, a pull from page 2 to 3 that returns null sets pageIndex back
					// to 2, so the next pull asks for page 3 again.
					if((result==null||!result.isSuccess())&&pageIndex>1){
						pageIndex--;
					}
					// Runs on every outcome so the pull-up indicator always stops.
					lv_evaluate.onRefreshComplete();
				}
			}.execute();
		}

		/**
		 * Created in a field initializer on the main thread, so handleMessage runs there even when
		 * the message is sent from doInBackground.
		 */
		Handler handler=new Handler(){
			@Override
				public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						//有数据时
						iv_default.setVisibility(View.GONE);
						lv_evaluate.setVisibility(View.VISIBLE);
						evaluateAdapter.notifyDataSetChanged();
						break;
					case 2:
						lv_evaluate.setVisibility(View.GONE);
						iv_default.setVisibility(View.VISIBLE);
						break;
					case 8082:
						Toast.makeText(EvaluateActivity.this, R.string.task_error, Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}
			}
		};
}
