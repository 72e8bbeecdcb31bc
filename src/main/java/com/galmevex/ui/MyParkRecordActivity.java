/*
 * Shows the join records for the id passed in the intent, one page of 15 at a time, grouped under
 * date headers. initData fetches the current pageIndex on a background thread. onPostExecute
 * merges the records into parkJoinBeans, which the adapter shares by reference. It then sends
 * message 1 so mHandler can choose between the list and the empty image. Pulling up from the end
 * advances pageIndex until it reaches pageCount, and a failed load steps it back so the same page
 * is requested again.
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
import cn.melvoto.api.jjud.bean.PhaseJoinRecord;
import cn.melvoto.api.jjud.result.PhaseGoodsJoinRecordResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.MyParkRecordAdapter;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.Join;
import com.galmevex.bean.ParkJoinBean;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshBase.Mode;
import com.galmevex.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.galmevex.pullrefresh.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * @Description:我参与的记录
 * 
 */
public class MyParkRecordActivity extends BaseActivity {

	/**
	 * 1-based page number. It goes up by one before each pull-up load and comes back down if that
	 * load fails.
	 */
	private int pageIndex = 1;
	private PullToRefreshListView listView;
	private TextView tv_parshid;
	private String id;
	private MyParkRecordAdapter adapter;
	/**
	 * Holds one ParkJoinBean per date string, kept in display order. The adapter holds this same
	 * list instance, so changes show up only after notifyDataSetChanged.
	 */
	private List<ParkJoinBean> parkJoinBeans = new ArrayList<ParkJoinBean>();
	private ImageView iv_default;
	/**
	 * Message codes: 1 means data is ready, 3 means there are no more pages, and NET_ERROR comes
	 * from the background catch. The handler is created on the activity's thread, so these view
	 * updates run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (parkJoinBeans.size() == 0) {
					listView.setVisibility(View.GONE);
					iv_default.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					iv_default.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}
				listView.onRefreshComplete();
				break;
			case 3:
				listView.onRefreshComplete();
				Toast.makeText(MyParkRecordActivity.this, "无更多记录", Toast.LENGTH_SHORT).show();
				break;
			// onRefreshComplete is not needed here, because the null result that follows reaches
			// onPostExecute, and that path completes the refresh.
			case NET_ERROR:
				Toast.makeText(MyParkRecordActivity.this, R.string.task_error, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_park_record);
		id = getIntent().getStringExtra("id");
		ViewGroup back = (ViewGroup) findViewById(R.id.btnCancle);
		back.setOnClickListener(new View.OnClickListener() {
			/** 关闭 */
			public void onClick(View view) {
				finish();
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
		});
		// The new list is assigned before initView builds the adapter, so the adapter receives
		// this instance; reassigning the list after initView would leave the adapter on the old
		// one.
		parkJoinBeans = new ArrayList<>();
		initView();
		initData();
	}

	@Override
	public void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.lvListView);
		tv_parshid = (TextView) findViewById(R.id.parshid);
		tv_parshid.setText("(" + getIntent().getStringExtra("joinCount") + ")");
		iv_default = (ImageView) findViewById(R.id.iv_default);
		// Only pull-from-end is enabled, which is why onPullDownToRefresh is empty.
		listView.setMode(Mode.PULL_FROM_END);
		adapter = new MyParkRecordAdapter(MyParkRecordActivity.this, parkJoinBeans);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With pageCount 3, successive pulls load pages 2 and 3. The next pull finds
				// pageCount equal to pageIndex, disables pulling and shows the no-more toast.
				if (pageCount == pageIndex) {
					listView.setMode(Mode.DISABLED);
					mHandler.sendEmptyMessage(3);
				} else {
					pageIndex++;
					initData();
				}
			}
		});
	}

	@Override
	public void initData() {
		new AsyncTask<Void, Void, PhaseGoodsJoinRecordResult>() {

			@Override
			protected PhaseGoodsJoinRecordResult doInBackground(Void... params) {
				PhaseGoodsJoinRecordResult result = null;
				try {
					JMTApplication s = ((JMTApplication) getApplication());
					// id is parsed as a long here, and each request asks for 15 records of the
					// current page.
					result = s.getJjudService().getPhaseJoinRecord(Long.valueOf(id), new Pager(pageIndex, 15));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					Message message = new Message();
					message.what = NET_ERROR;
					mHandler.sendMessage(message);
				}
				return result;
			}

			protected void onPostExecute(PhaseGoodsJoinRecordResult result) {
				// Rolls pageIndex back so the next pull requests the same page again. Page 1 is
				// never decremented, so the value stays at 1 or above.
				if (result == null || !result.isSuccess()) {
					if (pageIndex > 1)
						pageIndex--;
					listView.onRefreshComplete();
					return;
				}
				if (result.isSuccess()) {
					// A page 1 result replaces all groups, while later pages merge into the
					// existing ones.
					if (pageIndex == 1)
						parkJoinBeans.clear();

					// pageCount is refreshed from every successful response, and the pull-up
					// listener compares against it.
					pageCount = result.getPageInfo().getPageCount();
					Set<String> set = result.getRecords().keySet();
					Iterator<String> iter = set.iterator();
					List<String> mapDate = new ArrayList<>();
					ParkJoinBean paBean;
					List<Join> beans;
					while (iter.hasNext()) {
						mapDate.add(iter.next());
					}
					ComparatorUser comparator = new ComparatorUser();
					// The date keys come from the result map, whose iteration order is not used.
					// They are sorted newest first.
					Collections.sort(mapDate, comparator);
					// 遍历日期集合
					for (String dateString : mapDate) {
						paBean = new ParkJoinBean();
						beans = new ArrayList<Join>();
						int j = -1;
						// Looks for an existing group with the same date, for example when page 2
						// continues a day that page 1 started. If several groups match, the last
						// one wins.
						for (int i = 0; i < parkJoinBeans.size(); i++) {
							ParkJoinBean pj = parkJoinBeans.get(i);
							if (pj.time.equals(dateString)) {
								beans = pj.joins;
								j = i;
								paBean = pj;
							}
						}
						paBean.time = dateString;
						// If the date was found, its records are appended to that group in place.
						// If not, a new group is added at the end, so new dates from later pages
						// follow every earlier group.
						if (j >= 0) {
							// 如果list中有相同日期的元素,遍历该日期对应的记录
							for (PhaseJoinRecord p : (List<PhaseJoinRecord>) (List) result.getRecords().get(dateString)) {
								Join bean = new Join();
								bean.iconImg = p.getUserImg();
								bean.userName = p.getUserName();
								bean.goldCount = String.valueOf(p.getGoldCount());
								bean.createDate = p.getCreateDate();
								parkJoinBeans.get(j).joins.add(bean);
							}
						} else {
							// 如果list中没有相同日期的元素,遍历该日期对应的记录
							for (PhaseJoinRecord p : (List<PhaseJoinRecord>) (List) result.getRecords().get(dateString)) {
								// 每天的记录
								Join bean = new Join();
								bean.iconImg = p.getUserImg();
								bean.userName = p.getUserName();
								bean.goldCount = String.valueOf(p.getGoldCount());
								bean.createDate = p.getCreateDate();
								beans.add(bean);
							}
							paBean.joins = beans;
							parkJoinBeans.add(paBean);
						}
					}
					mHandler.sendEmptyMessage(1);
				}
			};

		}.execute();

	}

	/**
	 * Raw Comparator over yyyy-MM-dd key strings. Both arguments are cast to String.
	 */
	public class ComparatorUser implements Comparator {

		public int compare(Object arg0, Object arg1) {

			String user0 = (String) arg0;
			String user1 = (String) arg1;

			// 按日期倒序排列，日期较新的排在前面；无法解析时视为相等
			int flag = 0;
			try {
				// The second date is compared to the first, which reverses the order. If arg0 is
				// earlier than arg1 the result is positive, so arg0 sorts after arg1.
				flag = new SimpleDateFormat("yyyy-MM-dd").parse(user1).compareTo(new SimpleDateFormat("yyyy-MM-dd").parse(user0));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return flag;
		}

	}

}
