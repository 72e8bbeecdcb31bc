/*
 * Shows a search screen where the user picks a search scope from a popup, types a query, taps a
 * history chip or taps a category cell; the query and category paths open SearchDetailActivity
 * with intent extras. Query history is stored per user mobile number through DBManager, read into
 * searchList on every resume and drawn as chips in gv_history by searchHistoryView. Category names
 * come from a background service call in getCateName, which replaces cateNameList and refreshes
 * cateAdapter on the main thread. A failed service call is reported as message 8082 to the
 * handler, which shows a toast.
 */
package com.galmevex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.jjud.result.SearchCateResult;
import cn.melvoto.api.jjud.result.SearchListResult;

import com.galmevex.utils.JjudFlowLayout;
import com.galmevex.utils.SingleManager;
import com.galmevex.utils.db.DBManager;
import com.galmevex.utils.jjudAlertDialog;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

//商城首页搜索界面
public class HomeSearchActivity extends Activity {


	private LinearLayout ll_search;
	private LinearLayout ll_cancle;
	private TextView tv_kinds;
	private EditText et_search;
	private ImageView iv_deletepic;
	/**
	 * Overwritten by the SEARCH_TYPE extra and by the popup; initView uses it only to choose the
	 * scope label, and the search intents send that label text rather than this value.
	 */
	private String searchType = "RAFFLY"; //默认查询类型  云兑
	private PopupWindow popupWindow;
	private TextView tv_exchange;
	private TextView tv_shop;
	private TextView tv_store;

	private JjudFlowLayout gv_history;
	private ImageView tv_clear;
	private DBManager mgr;
	private RelativeLayout search_history_title;
	jjudAlertDialog jjudDialog;
	SearchListResult result1;


	List<String> searchList = new ArrayList<>();
	List<String> cateNameList = new ArrayList<>();

	//网络异常提示
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only code 8082, posted from getCateName, is handled; any other message is ignored.
			switch (msg.what) {
				case 8082:
					Toast.makeText(HomeSearchActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_home);
		// The default scope is replaced only when the extra is present.
		if (getIntent().getStringExtra("SEARCH_TYPE") != null) {
			searchType = getIntent().getStringExtra("SEARCH_TYPE");
		}
		// The manager must exist before onResume, which reads history through it right after
		// onCreate.
		mgr = new DBManager(HomeSearchActivity.this);
		initView();


	}

	@Override
	protected void onResume() {
		super.onResume();
		searchList.clear();
		searchList = mgr.getSearchList(SingleManager.getInstance().getCurrentUser().getMobile());
		// searchHistoryView only appends chips, so the old ones are removed first or every resume
		// would show the history twice.
		gv_history.removeAllViews();
		searchHistoryView();
		// The query box is emptied each time the screen comes back to the front, for example after
		// returning from a detail search.
		et_search.setText("");

		// Categories are fetched again on every resume, not only once.
		getCateName();
	}

	private void initView() {
		tv_kinds = (TextView) findViewById(R.id.tv_kinds);
		iv_deletepic = (ImageView) findViewById(R.id.iv_deletepic);
		iv_deletepic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				et_search.setText("");

			}
		});
		ll_cancle = (LinearLayout) findViewById(R.id.ll_cancle);
		search_history_title = (RelativeLayout) findViewById(R.id.search_history_title);
		ll_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//退出时的动画
				finish();
				overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);

			}
		});
		tv_kinds.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopupWindow(view);
			}
		});

		// An unrecognised searchType leaves the label at its layout default.
		if (searchType.equals("RAFFLY")) {
			tv_kinds.setText("云兑");
		} else if (searchType.equals("EXCHANGE")) {
			tv_kinds.setText("商城");
		} else if (searchType.equals("COMPANY")) {
			tv_kinds.setText("商家");
		}
		et_search = (EditText) findViewById(R.id.et_search);
		//软键盘点击搜索事件
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Intent intent = new Intent(HomeSearchActivity.this, SearchDetailActivity.class);
					// "type" carries the displayed label, such as 云兑, not the searchType code.
					intent.putExtra("type", tv_kinds.getText().toString());
					intent.putExtra("search_string", et_search.getText().toString());
					startActivity(intent);
					overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
					// An empty query still opens the detail screen but is not saved to history.
					if (!"".equals(et_search.getText().toString())) {
						mgr.insertSearchString(et_search.getText().toString(), SingleManager.getInstance().getCurrentUser().getMobile(),tv_kinds.getText().toString());
					}

				}
				// Returning false leaves the editor's default action handling in place.
				return false;
			}
		});
		View btn_search = findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeSearchActivity.this, SearchDetailActivity.class);
				intent.putExtra("type", tv_kinds.getText().toString());
				intent.putExtra("search_string", et_search.getText().toString());
				startActivity(intent);
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				if (!"".equals(et_search.getText().toString())) {
					mgr.insertSearchString(et_search.getText().toString(), SingleManager.getInstance().getCurrentUser().getMobile(),tv_kinds.getText().toString());
				}
			}
		});
		GridView gv_eightkinds = (GridView) findViewById(R.id.gv_eightkinds);
		// The adapter is bound while cateNameList is still empty, so the grid starts with zero
		// cells until getCateName delivers.
		gv_eightkinds.setAdapter(cateAdapter);
		gv_eightkinds.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(HomeSearchActivity.this, SearchDetailActivity.class);
				intent.putExtra("type", "商城");
				// Position indexes straight into cateNameList; category taps always use the 商城
				// scope.
				intent.putExtra("cate_name", cateNameList.get(position));
				startActivity(intent);
				overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			}
		});
		gv_history = (JjudFlowLayout) findViewById(R.id.gv_history);
		// In onCreate searchList is still the empty initial list, so this only hides the history
		// title; onResume fills the chips.
		searchHistoryView();
		tv_clear = (ImageView) findViewById(R.id.tv_clear);
		tv_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jjudDialog = new jjudAlertDialog(HomeSearchActivity.this,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								mgr.clearAll(SingleManager.getInstance().getCurrentUser().getMobile());
								// The list is reloaded so searchHistoryView sets the title
								// visibility from what remains, and removeAllViews then drops
								// every chip, including any just added.
								searchList = mgr.getSearchList(SingleManager.getInstance().getCurrentUser().getMobile());
								searchHistoryView();
								gv_history.removeAllViews();
								jjudDialog.dismiss();
							}
						}, true, "是否要清空历史查询记录？",
						R.drawable.dialog_question, "确认");
				jjudDialog.show();
			}
		});
	}
	private void initData() {
	}

	private void showPopupWindow(final View view) {
		// The popup and its three option views are rebuilt on every tap of the scope label.
		View v = View.inflate(getApplicationContext(), R.layout.pop_show_kinds, null);
		popupWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// Together with the focusable flag passed above, a background lets a touch outside the
		// popup or the back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());  //要为popWindow设置一个背景
		popupWindow.setTouchable(true);

		tv_exchange = (TextView) v.findViewById(R.id.tv_exchange);
		tv_exchange.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_kinds.setText(tv_exchange.getText());
				// Each option copies its own text to the label and sets the matching code:
				// tv_exchange gives RAFFLY, tv_shop EXCHANGE and tv_store COMPANY.
				searchType = "RAFFLY";
				popupWindow.dismiss();
			}
		});
		tv_shop = (TextView) v.findViewById(R.id.tv_shop);
		tv_shop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_kinds.setText(tv_shop.getText());
				searchType = "EXCHANGE";
				popupWindow.dismiss();
			}
		});
		tv_store = (TextView) v.findViewById(R.id.tv_store);
		tv_store.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_kinds.setText(tv_store.getText());
				searchType = "COMPANY";
				popupWindow.dismiss();
			}
		});

		// Anchored under the cancel area, shifted 30 px right and 20 px up.
		popupWindow.showAsDropDown(ll_cancle, 30, -20);
	}


	/**
	 * Every method reads the cateNameList field at call time, so assigning a new list and calling
	 * notifyDataSetChanged is enough to refresh the grid.
	 */
	BaseAdapter cateAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return cateNameList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = View.inflate(getApplicationContext(), R.layout.item_eightkinds, null);
			TextView kindname = (TextView) view.findViewById(R.id.kindname);
			// Names are trimmed only for display; the click handler passes the untrimmed name.
			kindname.setText(cateNameList.get(position).trim());
			return view;
		}
	};

	public void searchHistoryView() {
		// One params object is shared by all chips: 10 px left and right, 5 px top and bottom.
		MarginLayoutParams lp = new MarginLayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 10;
		lp.rightMargin = 10;
		lp.topMargin = 5;
		lp.bottomMargin = 5;
		if (searchList.size() > 0)
			search_history_title.setVisibility(View.VISIBLE);
		else
			search_history_title.setVisibility(View.GONE);
		// Appends only; callers must clear gv_history first to avoid duplicates.
		for (int i = 0; i < searchList.size(); i++) {
			final TextView view = new TextView(this);
			view.setText(searchList.get(i));
			view.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.search_history_bg));

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a chip fills the query box but does not start a search.
					et_search.setText(view.getText().toString());
				}
			});
			gv_history.addView(view, lp);
		}
	}


	public void getCateName() {
		// doInBackground runs off the main thread; onPostExecute runs on it, so the list swap and
		// adapter refresh happen where views may be touched.
		new AsyncTask<Void, Void, SearchCateResult>() {

			@Override
			protected SearchCateResult doInBackground(Void... params) {
				SearchCateResult result = null;
				try {
					JMTApplication s = (JMTApplication) getApplication();
					result = s.getJjudService().searchCateResult();

				} catch (IOException | XmlPullParserException e) {

				} catch (UndeclaredThrowableException e) {
					// Only this exception path posts the toast message; IOException and
					// XmlPullParserException just leave result null.
					Message msg = Message.obtain();
					msg.what = 8082;
					handler.sendMessage(msg);
				}
				return result;
			}

			@Override
			protected void onPostExecute(SearchCateResult result) {
				// A null or unsuccessful result keeps the previous category list.
				if (result != null && result.isSuccess()) {
					cateNameList = result.getSearchCate();
					cateAdapter.notifyDataSetChanged();
				}
			}

		}.execute();
	}
}
