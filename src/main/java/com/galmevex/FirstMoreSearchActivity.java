/*
 * Implements a merchant search screen: a keyword from the search box is sent to the remote service
 * in a background task, and the returned merchants are shown 15 per page in a pull-to-refresh list
 * that opens a detail screen on tap. Each finished request adds to or replaces searchList, then
 * posts a message to the handler, which swaps the history panels for the list and refreshes the
 * adapter. Past keywords live in a local database table, are kept free of duplicates by
 * addHistoryfalg, and are rebuilt by Addview as clickable tags in the flow layout. The fields
 * pageIndex and searchList are shared by every search path, so each new search sets pageIndex back
 * to 1 first.
 */
package com.galmevex;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.FirstPagerButtom;
import cn.melvoto.api.jjud.result.FirstPagerMoreResult;

import com.bumptech.glide.Glide;
import com.galmevex.bean.SearchMore_historyBean;
import com.galmevex.fragment.OrderFragment;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshListView;
import com.galmevex.utils.jjudAlertDialog;
import com.galmevex.view.FlowLayout;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class FirstMoreSearchActivity extends Activity implements View.OnClickListener {
	private ImageButton ib_back;
	private PullToRefreshListView lv_list;
	private Boolean addflag = false;//设置flag为了判断是否插入历史搜索记录，避免同名记录的出现
	/**
	 * Message code that the handler turns into a "no more data" toast; the values 1 and 3 are used
	 * as plain literals for the other cases.
	 */
	public final int NO_DATA = 2;
	private int pageCount;
	/**
	 * One-based page number sent with each request; page 1 replaces searchList, and later pages
	 * append to it.
	 */
	private int pageIndex = 1;
	private TextView tv_refundresult,tv_code,tv_search_btn;
	private FlowLayout flowlayout;//搜索历史的显示界面
	private List<SearchMore_historyBean> history_lis = new ArrayList<SearchMore_historyBean>();
	/**
	 * Backing data for both the adapter and the item-click handler, so it must only change on the
	 * main thread before notifyDataSetChanged is called.
	 */
	private List<FirstPagerButtom> searchList = new ArrayList<>();
	private ImageView iv_delete_history, iv_deletepic;//清空历史记录按钮，清除搜索框内容按钮
	private EditText et_search;
	private RelativeLayout rl_history_title, rl_zhanwei;//搜索历史小标题，占位空白view
	private jjudAlertDialog alertDialog;
	private FirstMoreSearchAdapter moreAdapter;
	private DbUtils db;
	/**
	 * startTime and endTime bracket the service call so onPostExecute can warn when it took more
	 * than 10 seconds.
	 */
	private long startTime;
	private long endTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_firstmore_search);
		// The database must be set before initView, because initView calls Addview, which queries
		// the history table.
		db = JMTApplication.getDb(FirstMoreSearchActivity.this);
		initView();
	}
	/**
	 * Wires every view listener and builds the first set of history tags; it does not start a
	 * search, since onResume loads page 1 after creation.
	 */
	public void initView(){
		iv_delete_history = (ImageView) findViewById(R.id.iv_delete_history);
		flowlayout = (FlowLayout) findViewById(R.id.flowlayout);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		lv_list = (PullToRefreshListView)findViewById(R.id.lv_list);
		lv_list.setMode(PullToRefreshBase.Mode.BOTH);
		tv_search_btn = (TextView)findViewById(R.id.tv_search_btn);
		et_search = (EditText) findViewById(R.id.et_search);
		rl_history_title = (RelativeLayout) findViewById(R.id.rl_history_title);
		iv_deletepic = (ImageView) findViewById(R.id.iv_deletepic);
		rl_zhanwei = (RelativeLayout) findViewById(R.id.rl_zhanwei);
		iv_delete_history.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		tv_search_btn.setOnClickListener(this);
		iv_deletepic.setOnClickListener(this);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is shifted down by one before it indexes searchList.
				FirstPagerButtom button = searchList.get(position - 1);
				// Routing depends on two string flags: with cloud membership "1", interface "0"
				// and "1" behave the same (a VIP merchant opens the VIP detail screen with id and
				// name, otherwise the cloud shop screen with id only), and "2" opens point input
				// with no extras.
				if ("1".equals(button.getComp_yunVip())) {//云会员模式
					if ("0".equals(button.getComp_interface())) {
						if(button.isVip()){
							startActivity(new Intent(FirstMoreSearchActivity.this,VipStoreDetailActivity.class)
									.putExtra("compId",button.getCompany_id())
									.putExtra("compName", button.getCompany_name()));
							overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
						}else{
							startActivity(new Intent(FirstMoreSearchActivity.this, CloudShopDetailActivity.class)
									.putExtra("compId", button.getCompany_id()));
							overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
						}
					} else if ("1".equals(button.getComp_interface())) {
						if(button.isVip()){
							startActivity(new Intent(FirstMoreSearchActivity.this,VipStoreDetailActivity.class)
									.putExtra("compId",button.getCompany_id())
									.putExtra("compName", button.getCompany_name()));
							overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
						}else{
							startActivity(new Intent(FirstMoreSearchActivity.this, CloudShopDetailActivity.class)
									.putExtra("compId", button.getCompany_id()));
							overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
						}
					} else if ("2".equals(button.getComp_interface())) {
						startActivity(new Intent(FirstMoreSearchActivity.this, CMPointInputActivity.class));
						overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
					}
				}else{//非云会员模式
					if ("0".equals(button.getComp_interface())) {
						startActivity(new Intent(FirstMoreSearchActivity.this, RecomStoreDetailActivity.class)
								.putExtra("compId", button.getCompany_id()));
						overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
					} else if ("2".equals(button.getComp_interface())) {
						startActivity(new Intent(FirstMoreSearchActivity.this, CMPointInputActivity.class));
						overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
					}
				}

			}
		});
		// Pull-down restarts from page 1; pull-up compares pageCount with pageIndex and either
		// posts NO_DATA or requests the next page.
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (pageCount == pageIndex) {
					Message message = new Message();
					message.what = NO_DATA;
					handler.sendMessage(message);
				} else {
					pageIndex++;
					initData();
				}
			}
		});
		// Tapping the box clears its text and shows the history panels again, and rebuilds the
		// tags from the database so keywords saved since the last rebuild appear.
		et_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flowlayout.setVisibility(View.VISIBLE);
				rl_history_title.setVisibility(View.VISIBLE);
				rl_zhanwei.setVisibility(View.VISIBLE);
				et_search.setText("");
				Addview(flowlayout);
			}
		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME search follows the same sequence as the search button: reset to page 1,
				// empty the list at once so stale rows vanish, record the keyword, then fetch.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					pageIndex = 1;
					searchList.clear();
					moreAdapter.notifyDataSetChanged();
					addHistoryfalg(); //调用添加搜索记录的方法
					initData();       //方法刷新搜索界面
				}
				// Returning false leaves the editor action unconsumed, so default keyboard
				// handling still runs.
				return false;
			}
		});

		moreAdapter = new FirstMoreSearchAdapter();
		lv_list.setAdapter(moreAdapter);
		Addview(flowlayout);
	}
	/**
	 * Runs one request for the current pageIndex and the current text of the search box; the
	 * result reaches the UI only through onPostExecute and the handler.
	 */
	public void initData(){
		startTime = System.currentTimeMillis();
		new AsyncTask<Void, Void, FirstPagerMoreResult>() {
			@Override
			protected FirstPagerMoreResult doInBackground(Void... params) {
				FirstPagerMoreResult firstMoreSearchResult = null;
				try {
					JMTApplication app = (JMTApplication) getApplication();
					// The Pager asks for page pageIndex with 15 rows per page.
					firstMoreSearchResult = app.getJjudService().getmoreSearchList(et_search.getText().toString(),
							new Pager(pageIndex, 15));
					endTime = System.currentTimeMillis();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					Message message = new Message();
					message.what = 8082;
					handler.sendMessage(message);
				}
				return firstMoreSearchResult;
			}

			@Override
			protected void onPostExecute(FirstPagerMoreResult firstPagerButtomResult) {
				// A null result sends no message at all, so the list keeps whatever it showed
				// before.
				if (firstPagerButtomResult != null) {
					Message msg = Message.obtain();
					if (firstPagerButtomResult.isSuccess()) {
						// Example: an empty page 1 sets code 3 (a "no merchants found" toast),
						// while an empty page 2 shows the toast directly and sends a message with
						// code 0, which the handler ignores.
						if (firstPagerButtomResult.getfirstmoreList().size() == 0) {
							if (pageIndex == 1) {
								msg.what = 3;
							} else {
								Toast.makeText(getApplicationContext(), "暂无更多数据", Toast.LENGTH_SHORT).show();
							}
						} else {
							// searchList is cleared here rather than before the request, so a
							// history-tag search whose page 1 comes back empty leaves the earlier
							// results in place.
							if (pageIndex == 1) {
								searchList.clear();
							}
							searchList.addAll(firstPagerButtomResult.getfirstmoreList());
							msg.what = 1;
						}
						// endTime is set only when the service call returns, so the slow-network
						// toast appears only for successful responses.
						if (endTime - startTime > 10000) {
							Toast.makeText(FirstMoreSearchActivity.this, "当前网络环境较差", Toast.LENGTH_SHORT).show();
						}
					}
					handler.sendMessage(msg);
				}
				// Called on every outcome so the pull-to-refresh indicator never stays spinning.
				lv_list.onRefreshComplete();
			}
		}.execute();
	}
	/**
	 * Runs on the main thread and maps message codes to UI updates; codes it has no case for are
	 * silently dropped.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				// Code 1 means searchList changed, so the history panels are hidden and the result
				// list is shown.
				case 1:
					flowlayout.setVisibility(View.GONE);
					rl_history_title.setVisibility(View.GONE);
					rl_zhanwei.setVisibility(View.GONE);
					lv_list.setVisibility(View.VISIBLE);
					moreAdapter.notifyDataSetChanged();
					break;
				case NO_DATA:
					Toast.makeText(FirstMoreSearchActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
					lv_list.onRefreshComplete();
					break;
				case 3:
					Toast.makeText(FirstMoreSearchActivity.this, "未查询到商家", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}; @Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads page 1 for whatever text the search box holds,
		// replacing appended pages.
		pageIndex = 1;

		initData();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_back:
				finish();
				overridePendingTransition(R.anim.trans_backin,R.anim.trans_backout);
				break;
			case R.id.iv_deletepic:
				et_search.setText("");
				break;
			// The explicit search button follows the same reset, record and fetch sequence as the
			// keyboard search action.
			case R.id.tv_search_btn:
				pageIndex = 1;
				searchList.clear();
				moreAdapter.notifyDataSetChanged();
				addHistoryfalg(); //调用添加搜索记录的方法
				initData();       //方法刷新搜索界面
				break;
			case R.id.iv_delete_history:        //清空历史记录
				alertDialog = new jjudAlertDialog(this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Confirming drops the whole history table rather than deleting rows;
							// only the flow layout is hidden, not the history title.
							db.dropTable(SearchMore_historyBean.class);
						} catch (DbException e) {
							e.printStackTrace();
						}
						flowlayout.setVisibility(View.GONE);   //点击“确定”后就会将历史记录都删除
						alertDialog.dismiss();                //对话框消失
					}
				}, true,  "提示：您确定要清空历史记录吗？", "确定", 1);
				alertDialog.show();
				break;
			default:
				break;
		}
	}
	/**
	 * Rebuilds the tag list from the database each time, removing old tag views first so tags are
	 * not duplicated across calls.
	 */
	private void Addview(FlowLayout flowlayout) {
		//历史记录不为空时，先清空一次
		if (history_lis != null && !history_lis.equals("")) {
			history_lis.clear();
			flowlayout.removeAllViews();
		}   //从数据库中找到所有历史记录，并以id值倒序排序
		try {
			// Ordering by id in descending order puts the most recently saved keyword first.
			history_lis = db.findAll(Selector.from(SearchMore_historyBean.class).orderBy("id", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (history_lis == null || history_lis.equals("")) {
			return;//如果历史记录为空时，返回不进行下一步
		} else {
			for (int i = 0; i < history_lis.size(); i++) { //根据历史记录的集合大小，添加TextView
				final TextView textview = new TextView(this);
				textview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				textview.setBackgroundResource(R.drawable.search_history_bg);
				textview.setTextColor(getResources().getColor(R.color.search_history_textcolor));
				textview.setText(history_lis.get(i).getJl());
				//历史记录的点击事件，当用户点击到某条历史记录时，就会跳转到搜索结果界面
				final int finalI = i;
				// A tag tap puts its keyword in the box, moves it to the newest history slot, and
				// fetches page 1 without clearing searchList first.
				textview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pageIndex = 1;
						et_search.setText(textview.getText().toString());
						addHistoryfalg(); //调用添加搜索记录的方法
						initData();
					}
				});
				flowlayout.addView(textview);   //将textview放入FlowLayout中
			}
		}
	}
	/**
	 * Records the current keyword as the newest history entry: an existing record with the same
	 * text is deleted and a fresh one is saved with a higher id, so it sorts first in Addview.
	 * Example: with "a" at id 1 and "b" at id 2, the tags show b, a; searching "a" deletes id 1
	 * and saves "a" as id 3, so the tags show a, b. An empty box saves nothing.
	 */
	private void addHistoryfalg() {
		try {
			history_lis = db.findAll(Selector.from(SearchMore_historyBean.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (et_search.getText().toString() != null && !et_search.getText().toString().equals("")) {
			if ( history_lis!= null && !history_lis.equals("")) {//当数据库中历史记录不为空时，判断该条搜索记录是否已存在
				for (int i = 0; i < history_lis.size(); i++) {
					// Only the first match is deleted before the loop breaks, because earlier
					// calls have already kept the table free of duplicates.
					if (!et_search.getText().toString().equals(history_lis.get(i).getJl().toString())) {  //与历史记录比较
						addflag = true;
					} else {
						try {
							db.delete(SearchMore_historyBean.class, WhereBuilder.b("id", "=", history_lis.get(i).getId()));
						} catch (DbException e) {
							e.printStackTrace();
						}   //将重复的记录删除
						addflag = true;  //更新标志
						break;
					}
				}
				if (addflag) {//插入新记录
					try {
						SearchMore_historyBean search_historyBean = new SearchMore_historyBean();
						search_historyBean.setJl(et_search.getText().toString());
						db.save(search_historyBean);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			} else {      //数据库为空，搜索框不为空，直接插入新记录
				try {
					SearchMore_historyBean search_historyBean = new SearchMore_historyBean();
					search_historyBean.setJl(et_search.getText().toString());
					db.save(search_historyBean);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Inner adapter that reads searchList directly, so the count always reflects the shared list
	 * at the moment the list asks.
	 */
	public class FirstMoreSearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return searchList != null ? searchList.size() : 0;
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
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int densityDpi = dm.densityDpi;
			ViewHolder holder;
			// New row views are inflated and their children cached in a ViewHolder tag, and
			// recycled rows reuse that tag to skip the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(FirstMoreSearchActivity.this).inflate(R.layout.item_firstpager_more, null);
				holder = new ViewHolder();
				holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.tv_vip_privilege = (TextView) convertView.findViewById(R.id.tv_vip_privilege);
				holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				holder.ll_isVip = (LinearLayout) convertView.findViewById(R.id.ll_isVip);
				holder.ll_child_body = (LinearLayout) convertView.findViewById(R.id.ll_child_body);
				holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FirstPagerButtom firstPagerButtom = searchList.get(position);
			// The service returns relative image paths, so the site host is prefixed before Glide
			// loads and rounds the image.
			Glide.with(FirstMoreSearchActivity.this).load("https://www.mall.example" + firstPagerButtom.getCompany_image()).transform(new OrderFragment.GlideRoundTransform(FirstMoreSearchActivity.this, 2)).into(holder.iv_image);
			holder.tv_vip_privilege.setText(firstPagerButtom.getVip_privilege());
			Glide.with(FirstMoreSearchActivity.this).load("https://www.mall.example" + firstPagerButtom.getCompany_logo()).transform(new OrderFragment.GlideRoundTransform(FirstMoreSearchActivity.this, 3)).into(holder.iv_logo);
			holder.tv_name.setText(firstPagerButtom.getCompany_name());
			// Shows the stored count in parentheses followed by the Chinese unit for shops, for
			// example "(12家)".
			holder.tv_count.setText("(" + firstPagerButtom.getStored_count() + "家)");
			// Visibility is set back to VISIBLE first because a recycled row may still be hidden
			// from a non-VIP merchant shown earlier.
			holder.ll_isVip.setVisibility(View.VISIBLE);
			if (!firstPagerButtom.isVip()) {
				holder.ll_isVip.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Caches the child views of one row so getView fills a recycled row without calling
		 * findViewById again.
		 */
		class ViewHolder {
			ImageView iv_image;
			ImageView iv_logo;
			TextView tv_name;
			TextView tv_count;
			TextView tv_vip_privilege;
			LinearLayout ll_child_body;
			LinearLayout ll_isVip;
			ImageView iv_line;
		}
	}
}
