/*
 * Shows the push messages stored locally for one company, named by the "ID" intent extra, in a
 * pull-to-refresh list. onCreate loads and sorts the rows from the xUtils database before it
 * builds the views. The anonymous adapter reads the shared tuiSongMsgBeanlist field on every draw.
 * The activity is its own Comparator and orders messages by their time string, largest first. A
 * tap on the back button opens MessageActivity first when the "where" extra is "jpush".
 */
package com.galmevex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevex.base.BaseActivity;
import com.galmevex.bean.TuiSongMsgBean;
import com.galmevex.pullrefresh.PullToRefreshListView;
import com.galmevex.ui.MessageActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * @ClassName: TuiSongMsgActivity
 * @Description: 推送通知页面
 */
public class TuiSongMsgActivity extends BaseActivity implements View.OnClickListener,Comparator<TuiSongMsgBean> {

	private LinearLayout ll_goBack;// 返回按钮
	private PullToRefreshListView ptrlv_Msg;// 展示消息列表的ListView
	/**
	 * Filled and sorted by initData; the adapter indexes into it directly, so it must be loaded
	 * before the adapter is used.
	 */
	private List<TuiSongMsgBean> tuiSongMsgBeanlist;// 存放从本地数据库获取得到的消息列表的List
	private String sContent;// 消息内容
	private String sTime;// 发送时间
	/**
	 * Read from the "ID" extra and 0 when the extra is absent, in which case only rows whose ComId
	 * is 0 are selected.
	 */
	private long comId;// 公司ID
	private DbUtils db;// 数据库
	private List<String> stringList = new ArrayList<String>();// 当前公司的展示消息的List---String
	/**
	 * Only the value "jpush" changes behaviour, in onClick.
	 */
	private String where;// 标识从哪个界面跳转过来的

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuisongmsg);
		db = JMTApplication.getDb(this);
		Intent intent = getIntent();
		comId = intent.getLongExtra("ID", 0);
		where = intent.getStringExtra("where");
		// Runs before initView so the list the adapter reads is in place when the adapter is
		// attached.
		initData();
		initView();
	}

	/**
	 * 
	 * @Title: initView
	 * @Description: 初始化View
	 */
	public void initView() {
		ll_goBack = (LinearLayout) findViewById(R.id.ll_goBack);
		ll_goBack.setOnClickListener(this);
		ptrlv_Msg = (PullToRefreshListView) findViewById(R.id.ptrlv_Msg);
		
		ptrlv_Msg.setAdapter(MsgAdapter);
	}
	

	/**
	 * 
	 * @Title: initData
	 * @Description: 初始化本地数据库数据
	 */
	public void initData() {
		try {
			// Selects only rows whose ComId column equals comId; the sort that follows works in
			// place on the returned list.
			tuiSongMsgBeanlist = db.findAll(Selector.from(TuiSongMsgBean.class).where("ComId", "=", comId));
			Collections.sort(tuiSongMsgBeanlist,this);	
				
			
		} catch (DbException e) {
			// On a database error the failure is only printed and the field is not assigned.
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @ClassName: ViewHolder
	 * @Description: Adapter的ViewHolder
	 */
	class ViewHolder {
		TextView tv_MsgContent;// 消息内容
		TextView tv_MsgTime;// 消息发送时间
	}

	/**
	 * @ClassName: MsgAdapter
	 * @Description: ListView的适配器
	 */
	BaseAdapter MsgAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// Reports the list size but never less than 1, e.g. 0 messages gives 1 row and 5
			// messages give 5.
			return tuiSongMsgBeanlist.size() > 0 ? tuiSongMsgBeanlist.size() : 1;
		}

		@Override
		public Object getItem(int position) {
			// Items and ids are not used by this list, so null and 0 are returned for every
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			ViewHolder holder;

			int width = getResources().getDisplayMetrics().widthPixels;
			// Reuses a recycled row when one is given; the holder kept in its tag avoids repeated
			// findViewById lookups.
			if (converView == null) {
				converView = View.inflate(TuiSongMsgActivity.this, R.layout.item_tuisongmsg, null);
				holder = new ViewHolder();
				holder.tv_MsgTime = (TextView) converView.findViewById(R.id.tv_MsgTime);
				holder.tv_MsgContent = (TextView) converView.findViewById(R.id.tv_MsgContent);
				converView.setTag(holder);
			} else {
				holder = (ViewHolder) converView.getTag();
			}

			ViewGroup.LayoutParams params = holder.tv_MsgContent.getLayoutParams();
			// Integer division happens first, so 1080 px gives 270 * 3 = 810, and 1081 px also
			// gives 810.
			params.width = width / 4 * 3;
			holder.tv_MsgContent.setLayoutParams(params);

			// 列表为空时getCount仍返回1，此时显示空行
			if (position < tuiSongMsgBeanlist.size()) {
				// Prefixing "" turns a null content into the text "null" instead of failing.
				holder.tv_MsgContent.setText("" + tuiSongMsgBeanlist.get(position).getContent());

				// Each comma in the stored time becomes two spaces, e.g. "a,b" shows as "a  b".
				String s = tuiSongMsgBeanlist.get(position).getTime().replace(",", "  ");
				holder.tv_MsgTime.setText(s);
			} else {
				holder.tv_MsgContent.setText("");
				holder.tv_MsgTime.setText("");
			}
			return converView;
		}

	};

	/*
	 * (non Javadoc)
	 * @Title: onClick
	 * @Description: 事件监听
	 * @param object
	 */
	@Override
	public void onClick(View object) {
		switch (object.getId()) {
		case R.id.ll_goBack:
			// MessageActivity is opened only when the screen was launched with where equal to
			// "jpush"; in every case the screen then finishes.
			if("jpush".equals(where)){
				startActivity(new Intent(TuiSongMsgActivity.this, MessageActivity.class));
			}
			finish();
			break;
		}
	}
	//设置排序规则  
	@Override
	public int compare(TuiSongMsgBean t1, TuiSongMsgBean t2) { 
		// Compares t2 to t1, so larger time strings sort first; the order is lexical by
		// String.compareTo, not by parsed time.
		int flag = t2.getTime().compareTo(t1.getTime());  
		return flag;  
	}
}
