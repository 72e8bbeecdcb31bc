/*
 * Searches companies by keyword, shows the results in a list that pages on pull-up, and keeps a
 * local SQLite search history. Pressing Enter saves the query to history and then searches. The
 * search button and the history entries only search. search fetches one page in the background,
 * and onPostExecute sends a message code to handler, which switches between the history list, the
 * result list and the empty-result image. pageIndex is shared by every trigger: a new query resets
 * it to 1, and a pull-up increments it.
 */
package com.galmevex.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.result.CompanyListResult;

import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.adapter.StoreListAdapter;
import com.galmevex.bean.ItemStoreList;
import com.galmevex.bean.RecentSearch;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshBase.Mode;
import com.galmevex.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.galmevex.pullrefresh.PullToRefreshScrollView;
import com.galmevex.utils.RecordSQLiteOpenHelper;
import com.galmevex.view.NonScrollListView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class RecentSearchActivity extends Activity {
	private List<RecentSearch> recentSearchlist;
	private PullToRefreshScrollView sv_myintegral;
	private NonScrollListView lv_search_result, lv_recent_search;
	private LinearLayout ll_goback;
	private EditText et_search;
	private TextView tv_search;
	private ImageView no_company;
	/**
	 * Holds the results of every page loaded so far; row positions in lv_search_result index its
	 * comps list, so item clicks depend on this list matching the adapter.
	 */
	private ItemStoreList itemStoreList = new ItemStoreList();
	/**
	 * One-based page number passed to the Pager; it is read when the background task runs, not
	 * when search is called.
	 */
	private int pageIndex = 1;
	private StoreListAdapter storeListAdapter;
	/**
	 * Message codes handled by handler; NO_RESULT is 2, and server errors use 8082.
	 */
	public static final int SHOWSEARCH = 1;
	public static final int NO_RESULT = SHOWSEARCH+1;
	private RecentSearchAdapter recentSearchAdapter;
	
	private SQLiteDatabase db;
	private RecordSQLiteOpenHelper helper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recent_search);
		// Creates the helper for "history.db" at version 1; the database itself is opened in
		// initData.
		helper = new RecordSQLiteOpenHelper(this, "history.db", null, 1);
		initView();
		initData();
	}
	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
		super.onPause();
	}
	private void initView(){
		sv_myintegral = (PullToRefreshScrollView) findViewById(R.id.sv_myintegral);
		lv_search_result = (NonScrollListView) findViewById(R.id.lv_search_result);
		lv_recent_search = (NonScrollListView) findViewById(R.id.lv_recent_search);
		ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
		ll_goback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			}
		});
		lv_search_result.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(RecentSearchActivity.this, StoreDetailActivity.class)
				.putExtra("id", itemStoreList.comps.get(position).id));
			}
		});
		tv_search = (TextView) findViewById(R.id.tv_search);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter is handled, so a single press searches once;
				// returning false still lets the EditText process the key.
				if((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)){
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
	                // Only the Enter path records history; the trimmed text is inserted as typed,
	                // even if it is empty, so "  abc " is stored as "abc".
	                save(et_search.getText().toString().trim());
	                pageIndex = 1;
	                search(et_search.getText().toString().trim());
				}
				return false;
			}
		});
		tv_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The search button starts a fresh query at page 1 but does not add it to history.
				pageIndex = 1;
				search(et_search.getText().toString().trim());
			}
		});
		no_company = (ImageView) findViewById(R.id.no_company);
		//上拉刷新
		sv_myintegral.setMode(Mode.PULL_FROM_END);
		sv_myintegral.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull-up asks for the next page of the current text, e.g. page 2 of size 5
				// after the first page; because pageIndex is not 1, those results are appended.
				pageIndex++;
				search(et_search.getText().toString().trim());
			}
		});
		
	}
	
	private void initData(){
		// This connection stays open for the activity's life and is shared with
		// RecentSearchAdapter for deletes.
		db = helper.getWritableDatabase();
		recentSearchlist = new ArrayList<RecentSearch>();
		// 查询最近5条记录
		Cursor cursor = db.rawQuery("select * from history order by id desc limit 5",
				null);
		if (cursor.moveToFirst()) {
			do {
				String CompanyName = cursor.getString(
						cursor.getColumnIndex("record"));
				RecentSearch recentSearch = new RecentSearch();
				recentSearch.setCompanyName(CompanyName);
				recentSearchlist.add(recentSearch);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// The adapter and its click listener are attached only when at least one history row
		// exists.
		if(recentSearchlist.size() != 0){
			recentSearchAdapter = new RecentSearchAdapter(RecentSearchActivity.this, recentSearchlist, db);
			lv_recent_search.setAdapter(recentSearchAdapter);
			lv_recent_search.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The query is set in the field and then read back trimmed, so the field and
					// the search stay the same.
					et_search.setText(recentSearchlist.get(position).getCompanyName());
					pageIndex = 1;
					search(et_search.getText().toString().trim());
				}
			});
		}
	}
	private void save(String q){
		ContentValues values = new ContentValues();
		values.put("record", q);
		// Each save adds a new row; the growing id is what the history query in initData orders
		// by.
		db.insert("history", null, values);
	}
	private void search(final String q){
		new AsyncTask<Void, Void, CompanyListResult>() {

			@Override
			protected CompanyListResult doInBackground(Void... params) {
				try {
					JMTApplication s = (JMTApplication) getApplication();
					// Each request asks for 5 companies on page pageIndex.
					CompanyListResult result = s.getJjudService().searchCompany(q, new Pager(pageIndex, 5));
					return result;
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch(UndeclaredThrowableException e){
	                  /**
	                   * 服务器发生错误
	                   */
	                  Message message = new Message();
	                  message.what = 8082;
	                  handler.sendMessage(message);
	             }
				// IO and parse errors fall through to null, which onPostExecute ignores.
				return null;
			}

			@Override
			protected void onPostExecute(CompanyListResult result) {
				// No message is sent unless the result exists and reports success.
				if(result != null && result.isSuccess()){
					Message message = new Message();
					// Page 1 drops earlier results; later pages are appended to comps by
					// transformList.
					if(pageIndex == 1){
						itemStoreList.comps.clear();
					}
					itemStoreList.transformList(result.getCompanyList());
					if(itemStoreList.comps.size() > 0){
						// A new adapter over the whole accumulated list is built for each page and
						// handed to handler through this field.
						storeListAdapter = new StoreListAdapter(RecentSearchActivity.this, itemStoreList.comps);
						message.what = SHOWSEARCH;
					}
					else {
						message.what = NO_RESULT;
					}
					handler.sendMessage(message);
				}
			}
		}.execute();
	}
	/**
	 * Created on the main thread, so every case runs on the UI thread; each branch ends the
	 * pull-to-refresh animation.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SHOWSEARCH:
				no_company.setVisibility(View.GONE);
				// Showing results hides both the history list and the empty image.
				lv_recent_search.setVisibility(View.GONE);
				lv_search_result.setVisibility(View.VISIBLE);
				lv_search_result.setAdapter(storeListAdapter);
				sv_myintegral.onRefreshComplete();
				break;
			case NO_RESULT:
				no_company.setVisibility(View.VISIBLE);
				lv_recent_search.setVisibility(View.GONE);
				lv_search_result.setVisibility(View.GONE);
				sv_myintegral.onRefreshComplete();
				break;
			// A server error only shows a toast and leaves the current lists visible.
			case 8082:
				Toast.makeText(RecentSearchActivity.this, R.string.task_error, 
						Toast.LENGTH_SHORT).show();
				sv_myintegral.onRefreshComplete();
			}
		}
	};
	
	/**
	 * Lists history rows, each with a label that searches and a delete button that removes it.
	 */
	class RecentSearchAdapter extends BaseAdapter{
		private Context context;
		private List<RecentSearch> list;
		private SQLiteDatabase db;
		public RecentSearchAdapter(Context context, List<RecentSearch> list, SQLiteDatabase db){
			this.context = context;
			this.list = list;
			this.db = db;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the RecentSearch at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			View view;
			// A fresh row is inflated on every call and convertView is not reused, which is cheap
			// with at most 5 rows.
			view = LayoutInflater.from(context).inflate(R.layout.item_search, null);
			final RecentSearch recentSearch = list.get(position);
			TextView tv_search_recent = (TextView) view.findViewById(R.id.tv_search_recent);
			ImageButton imbtn_search_delete = (ImageButton) view.findViewById(R.id.imbtn_search_delete);
			imbtn_search_delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deletes every stored row with this exact text, so duplicates go together,
					// then initData reloads the list and builds a new adapter.
					db.delete("history", "record = ?", new String[]{recentSearch.getCompanyName()});
					initData();
				}
			});
			tv_search_recent.setText(recentSearch.getCompanyName());
			tv_search_recent.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Behaves like the list item click in initData: it fills the field and starts
					// a page-1 search.
					et_search.setText(recentSearch.getCompanyName());
					pageIndex = 1;
					search(et_search.getText().toString().trim());
				}
			});
			return view;
		}
	}
}
