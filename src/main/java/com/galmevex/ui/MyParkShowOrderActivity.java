/*
 * Lists the share posts for the id taken from the intent, loading 15 per page as the user pulls up
 * from the end. initData runs the request in the background. On success, transformList appends the
 * page into allShowBean.shais, which the adapter also reads. The handler then looks at that list
 * to decide between the empty image, a toast, or a list refresh.
 */
package com.galmevex.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.result.ShaiListResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.MyParkShowOrderAdapter;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.ParkShowBean;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshBase.Mode;
import com.galmevex.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.galmevex.pullrefresh.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * @Description:我晒单的活动
 * 
 */
public class MyParkShowOrderActivity extends BaseActivity {
	private PullToRefreshListView listView;
	private TextView tv_parshid;
	/**
	 * This initial bean is replaced in onCreate by one with a fresh shais list before the adapter
	 * is built.
	 */
	private ParkShowBean allShowBean = new ParkShowBean();
	private MyParkShowOrderAdapter adapter;
	private String id;
	private ImageView iv_default;

	/**
	 * The emptiness check comes first. While shais is empty, NET_ERROR and message 3 show no toast
	 * of their own and do not call onRefreshComplete.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// An empty list on page 1 shows the no-share image. An empty list on a later page only
			// shows a toast.
			if (allShowBean.shais.size() == 0) {
				if (pageIndex == 1) {
					// 第一页为空时显示暂无晒单图片
					iv_default.setImageResource(R.drawable.no_my_shai);
					iv_default.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					Toast.makeText(MyParkShowOrderActivity.this, "暂无晒单记录", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (msg.what == NET_ERROR) {
					Toast.makeText(MyParkShowOrderActivity.this, R.string.task_error, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 3) {
					listView.onRefreshComplete();
					Toast.makeText(MyParkShowOrderActivity.this, "暂无更多记录", Toast.LENGTH_SHORT).show();
				} else {
					iv_default.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_park_show_order);
		id = getIntent().getStringExtra("id");
		// The list must exist before the adapter is constructed, since the adapter, the handler
		// and transformList all use this one bean.
		allShowBean = new ParkShowBean();
		allShowBean.shais = new ArrayList<>();
		adapter = new MyParkShowOrderAdapter(MyParkShowOrderActivity.this, allShowBean);
		ViewGroup goGroup = (ViewGroup) findViewById(R.id.btnCancle);
		goGroup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
		});
		initView();
		initData();
	}

	@Override
	protected void onPause() {
		// Applies the back transition on every pause as well, not only when the back button
		// finishes the activity.
		overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
		super.onPause();
	}

	@Override
	public void initView() {
		iv_default = (ImageView) findViewById(R.id.iv_default);
		listView = (PullToRefreshListView) findViewById(R.id.lvListView);
		tv_parshid = (TextView) findViewById(R.id.parshid);
		listView.setMode(Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageCount is compared with pageIndex. Once they are equal, pulling is disabled
				// and message 3 is sent instead of another request.
				if (pageCount == pageIndex) {
					listView.setMode(Mode.DISABLED);
					handler.sendEmptyMessage(3);
				} else {
					pageIndex++;
					initData();
				}
			}
		});
		listView.setAdapter(adapter);
	}

	@Override
	public void initData() {
		new AsyncTask<Void, Void, ShaiListResult>() {
			@Override
			protected ShaiListResult doInBackground(Void... params) {
				ShaiListResult result = null;
				try {
					JMTApplication s = ((JMTApplication) getApplication());
					result = s.getJjudService().getPhaseShaiList(Long.valueOf(id), new Pager(pageIndex, 15));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					Message message = new Message();
					message.what = NET_ERROR;
					handler.sendMessage(message);
				}
				return result;
			}

			protected void onPostExecute(ShaiListResult result) {
				// A null result ends the refresh and rolls back a page above 1, so the next pull
				// retries that page.
				if (result == null) {
					listView.onRefreshComplete();
					if (pageIndex > 1)
						pageIndex--;
					return;
				}
				if (result.isSuccess()) {
					// Page 1 replaces the list, and later pages are appended to it.
					if (pageIndex == 1)
						allShowBean.shais.clear();

					allShowBean.transformList(result.getShaiList());
					handler.sendEmptyMessage(1);
				} else {
					Toast.makeText(MyParkShowOrderActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				}

			}

		}.execute();
	}

}
