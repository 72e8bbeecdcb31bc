/*
 * Shows a paged, searchable list of stores, each with up to five discount tiers tied to level
 * ranges and a subscribe toggle per store. init appends the next page of service results to
 * companyDiscountSearchList, and init_search replaces the list with the first results for
 * searchQuery. Both fetch in an AsyncTask background thread and report to the UI through handler
 * message codes: 1 shows and refreshes the list, 2 means no more pages, 3 means no search matches,
 * and 8082 shows an error toast. The adapter draws rows from the shared list and highlights each
 * tier whose range contains level, which the last non-empty result set. pageIndex and searchQuery
 * must be set before a fetch starts, because the background thread reads them when it runs.
 */
package com.galmevex;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.CompanyDiscountSearch;
import cn.melvoto.api.jjud.bean.CompanyDiscountTemp;
import cn.melvoto.api.jjud.result.CompanyDiscountSearchResult;

import com.bumptech.glide.Glide;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.galmevex.pullrefresh.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.grobas.view.PolygonImageView;

import org.xmlpull.v1.XmlPullParserException;

public class VipStoreListActivity extends Activity {
	/**
	 * Pull-up list whose refresh listener drives paging; each fetch's onPostExecute calls
	 * onRefreshComplete on it.
	 */
	PullToRefreshListView lv_storelist_item;
	EditText et_search;
	/**
	 * Backing data for the adapter, changed only in onPostExecute on the main thread and followed
	 * by message 1 so the adapter is notified.
	 */
	private List<CompanyDiscountSearch> companyDiscountSearchList = new ArrayList<CompanyDiscountSearch>();
	/**
	 * Created while the activity is constructed on the main thread, so messages sent from
	 * doInBackground (code 8082) are handled there and their toasts run on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Makes the list visible again after an empty search (code 3) hid it.
				lv_storelist_item.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else if (msg.what == 2) {
				Toast.makeText(VipStoreListActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 3) {
				// The list has already been cleared by init_search, so hiding it leaves no stale
				// rows on screen.
				lv_storelist_item.setVisibility(View.GONE);
				Toast.makeText(VipStoreListActivity.this, "没有搜索到相关商家", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 8082) {
				Toast.makeText(VipStoreListActivity.this,
						R.string.task_error, Toast.LENGTH_SHORT).show();
			}
		};
	};
	/**
	 * Sent with every page request, so pull-up paging stays within the last submitted search.
	 */
	public String searchQuery = "";
	/**
	 * 1-based page number; each request asks for a Pager of 8 items, so pageIndex 3 means the
	 * third page of 8.
	 */
	public int pageIndex = 1;
	/**
	 * The member level from the last non-empty result, compared inclusively with each tier's range
	 * in getView.
	 */
	public int level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView; Android throws if a window feature is requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除activity的title
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_storelist);
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish so the back animation replaces the default exit
				// transition.
				overridePendingTransition(R.anim.trans_backin,
						R.anim.trans_backout);
			}
		});
		et_search = (EditText) findViewById(R.id.et_search);
		// actionId is not checked, so any editor action, such as pressing search or enter on the
		// keyboard, starts a new search.
		et_search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Resets paging so the search fetches page 1 and later pull-ups count on from
				// there.
				pageIndex = 1;
				searchQuery = et_search.getText().toString();
				if (searchQuery == null) {
					searchQuery = "";
				}
				init_search();
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 自动隐藏键盘
				// Returning true consumes the action so the editor does not also handle it by
				// default.
				return true;
			}
		});
		// Starts the first fetch before lv_storelist_item is assigned below; this works because
		// onPostExecute runs on the main thread only after onCreate has returned.
		init();
		lv_storelist_item = (PullToRefreshListView) findViewById(R.id.lv_storelist_item);
		// Only pull-up is enabled, so onPullDownToRefresh is never triggered and is left empty.
		lv_storelist_item.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_storelist_item
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					// 加载更多监听
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Incremented before the fetch so the task asks for the next page; init
						// lowers it again if the fetch fails, so the next pull retries the same
						// page.
						pageIndex++;
						init();
					}
				});
		lv_storelist_item.setAdapter(adapter);
		Button ib_search = (Button) findViewById(R.id.ib_search);
		ib_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same flow as the editor action, except the soft keyboard is not hidden.
				pageIndex = 1;
				searchQuery = et_search.getText().toString();
				init_search();
			}
		});

	}

	/**
	 * Draws every row straight from companyDiscountSearchList by position; getCount is the list
	 * size.
	 */
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return companyDiscountSearchList.size();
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
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its views are looked up once into a ViewHolder; recycled
			// rows reuse the holder stored in the tag.
			if (view == null) {
				view = View.inflate(getApplicationContext(),
						R.layout.item_vip_storelist, null);
				holder = new ViewHolder();
				holder.company_icon = (PolygonImageView) view
						.findViewById(R.id.company_icon);
				holder.tv_storename = (TextView) view
						.findViewById(R.id.tv_storename);
				holder.addres = (TextView) view.findViewById(R.id.addres);
				holder.temp1 = view.findViewById(R.id.temp1);
				holder.temp2 = view.findViewById(R.id.temp2);
				holder.temp3 = view.findViewById(R.id.temp3);
				holder.temp4 = view.findViewById(R.id.temp4);
				holder.temp5 = view.findViewById(R.id.temp5);
				holder.level_number1 = (TextView) view
						.findViewById(R.id.level_number1);
				holder.level_number2 = (TextView) view
						.findViewById(R.id.level_number2);
				holder.level_number3 = (TextView) view
						.findViewById(R.id.level_number3);
				holder.level_number4 = (TextView) view
						.findViewById(R.id.level_number4);
				holder.level_number5 = (TextView) view
						.findViewById(R.id.level_number5);
				holder.tv_discount1 = (TextView) view
						.findViewById(R.id.tv_discount1);
				holder.tv_discount2 = (TextView) view
						.findViewById(R.id.tv_discount2);
				holder.tv_discount3 = (TextView) view
						.findViewById(R.id.tv_discount3);
				holder.tv_discount4 = (TextView) view
						.findViewById(R.id.tv_discount4);
				holder.tv_discount5 = (TextView) view
						.findViewById(R.id.tv_discount5);
				holder.zhe1 = (TextView) view.findViewById(R.id.zhe1);
				holder.zhe2 = (TextView) view.findViewById(R.id.zhe2);
				holder.zhe3 = (TextView) view.findViewById(R.id.zhe3);
				holder.zhe4 = (TextView) view.findViewById(R.id.zhe4);
				holder.zhe5 = (TextView) view.findViewById(R.id.zhe5);
				holder.bt_rss = (ImageButton) view.findViewById(R.id.bt_rss);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final CompanyDiscountSearch company = companyDiscountSearchList
					.get(position);
			// Loads the logo with Glide from a path relative to the store host; on error it shows
			// the placeholder image.
			if (company.getLogo() != null && !"".equals(company.getLogo())) {
				Glide.with(getApplicationContext())
						.load("https://www.storefront.example/" + company.getLogo())
						.error(R.drawable.img_temp).skipMemoryCache(true)
						.into(holder.company_icon);
			} else {
				// Cancels any Glide load still pending on this recycled image view, so a previous
				// store's logo cannot arrive after the launcher image is set.
				Glide.clear(holder.company_icon);
				holder.company_icon.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.ic_launcher));
			}
			holder.tv_storename.setText(company.getName());
			holder.addres.setText(company.getAddress());
			// One decimal place; for example 8 shows as "8.0" and 8.75 rounds to "8.8" with
			// DecimalFormat's half-even rounding.
			DecimalFormat df = new DecimalFormat("0.0");
			// All five tier slots are hidden first because a recycled row may still show tiers
			// from another store; the loop then reveals one slot per tier, and tiers past the
			// fifth match no case and are ignored.
			holder.temp1.setVisibility(View.GONE);
			holder.temp2.setVisibility(View.GONE);
			holder.temp3.setVisibility(View.GONE);
			holder.temp4.setVisibility(View.GONE);
			holder.temp5.setVisibility(View.GONE);
			for (int i = 0; i < company.getDiscountTemps().size(); i++) {

				// 对相应业态赋值
				switch (i) {
				case 0:
					holder.temp1.setVisibility(View.VISIBLE);
					CompanyDiscountTemp temp1 = company.getDiscountTemps().get(
							i);
					// The label shows the range, for example a tier from 1 to 3 shows "1-3级".
					holder.level_number1.setText(temp1.getLevelFrom() + "-"
							+ temp1.getLevelTo() + "级");
					holder.tv_discount1.setText(df.format(temp1
							.getTempDiscount().doubleValue()));
					// Inclusive on both ends: with level 3, a 1-3 tier is drawn red and a 4-6 tier
					// grey.
					if (level >= temp1.getLevelFrom()
							&& level <= temp1.getLevelTo()) {
						changeLevel(holder.temp1, holder.tv_discount1,
								holder.zhe1, true);
					} else {
						changeLevel(holder.temp1, holder.tv_discount1,
								holder.zhe1, false);
					}
					break;
				// Cases 1 to 4 repeat case 0 for slots 2 to 5 with their own views.
				case 1:
					holder.temp2.setVisibility(View.VISIBLE);
					CompanyDiscountTemp temp2 = company.getDiscountTemps().get(
							i);
					holder.level_number2.setText(temp2.getLevelFrom() + "-"
							+ temp2.getLevelTo() + "级");
					holder.tv_discount2.setText(df.format(temp2
							.getTempDiscount().doubleValue()));
					if (level >= temp2.getLevelFrom()
							&& level <= temp2.getLevelTo()) {
						changeLevel(holder.temp2, holder.tv_discount2,
								holder.zhe2, true);
					} else {
						changeLevel(holder.temp2, holder.tv_discount2,
								holder.zhe2, false);
					}
					break;
				case 2:
					holder.temp3.setVisibility(View.VISIBLE);
					CompanyDiscountTemp temp3 = company.getDiscountTemps().get(
							i);
					holder.level_number3.setText(temp3.getLevelFrom() + "-"
							+ temp3.getLevelTo() + "级");
					holder.tv_discount3.setText(df.format(temp3
							.getTempDiscount().doubleValue()));
					if (level >= temp3.getLevelFrom()
							&& level <= temp3.getLevelTo()) {
						changeLevel(holder.temp3, holder.tv_discount3,
								holder.zhe3, true);
					} else {

						changeLevel(holder.temp3, holder.tv_discount3,
								holder.zhe3, false);
					}
					break;
				case 3:
					holder.temp4.setVisibility(View.VISIBLE);
					CompanyDiscountTemp temp4 = company.getDiscountTemps().get(
							i);
					holder.level_number4.setText(temp4.getLevelFrom() + "-"
							+ temp4.getLevelTo() + "级");
					holder.tv_discount4.setText(df.format(temp4
							.getTempDiscount().doubleValue()));
					if (level >= temp4.getLevelFrom()
							&& level <= temp4.getLevelTo()) {

						changeLevel(holder.temp4, holder.tv_discount4,
								holder.zhe4, true);
					} else {

						changeLevel(holder.temp4, holder.tv_discount4,
								holder.zhe4, false);
					}
					break;
				case 4:
					holder.temp5.setVisibility(View.VISIBLE);
					CompanyDiscountTemp temp5 = company.getDiscountTemps().get(
							i);
					holder.level_number5.setText(temp5.getLevelFrom() + "-"
							+ temp5.getLevelTo() + "级");
					holder.tv_discount5.setText(df.format(temp5
							.getTempDiscount().doubleValue()));
					if (level >= temp5.getLevelFrom()
							&& level <= temp5.getLevelTo()) {

						changeLevel(holder.temp5, holder.tv_discount5,
								holder.zhe5, true);
					} else {

						changeLevel(holder.temp5, holder.tv_discount5,
								holder.zhe5, false);
					}
					break;
				}
			}
			// The icon reflects the store's cached subscription flag, which only changes after the
			// server confirms.
			if (company.isSelectCompany()) {
				holder.bt_rss.setImageDrawable(getResources().getDrawable(
						R.drawable.vip_yidingyue));
			} else {
				holder.bt_rss.setImageDrawable(getResources().getDrawable(
						R.drawable.vip_dingyue));
			}
			// Tags the button with the store it is bound to; the async callbacks compare this tag
			// so they do not repaint a row that was recycled for another store.
			holder.bt_rss.setTag(company);
			// Final copy so the anonymous listener and tasks can capture the holder.
			final ViewHolder holder2 = holder;
			holder.bt_rss.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A subscribed store gets an unsubscribe request, otherwise a subscribe
					// request, each run off the main thread.
					if (company.isSelectCompany()) {
						new AsyncTask<Void, Void, ActionResult>() {

							@Override
							protected ActionResult doInBackground(Void... arg0) {
								ActionResult result = null;
								try {

									JMTApplication s = (JMTApplication) getApplication();

									// Network call made on the background thread; on any exception
									// result stays null, and onPostExecute then changes nothing.
									result = s.getJjudService()
											.rssOffCompany(company.getId());

								} catch (IOException e) {
									e.printStackTrace();
								} catch (XmlPullParserException e) {
									e.printStackTrace();
								} catch (UndeclaredThrowableException e) {
									// Only this exception reaches the user, as the 8082 error
									// toast; IO and parse errors are just printed.
									Message message = new Message();
									message.what = 8082;// 服务器没有返回正常的响应数据
									handler.sendMessage(message);
								}
								return result;
							}

							@Override
							protected void onPostExecute(ActionResult result) {
								// The flag flips only after a successful response, so a failed
								// request leaves both the state and the icon as they were.
								if (result != null && result.isSuccess()) {
									company.setSelectCompany(false);
									Toast.makeText(VipStoreListActivity.this,
											"取消订阅成功！", Toast.LENGTH_SHORT).show();
									// Reference comparison: the icon is updated only if this row
									// still shows the same store object it was clicked for.
									if (holder2.bt_rss.getTag() == company) {
										holder2.bt_rss.setImageDrawable(getResources().getDrawable(R.drawable.vip_dingyue));
									}
								}
							}
						}.execute();
					} else {
						new AsyncTask<Void, Void, ActionResult>() {

							@Override
							protected ActionResult doInBackground(Void... arg0) {
								ActionResult result = null;
								try {

									JMTApplication s = (JMTApplication) getApplication();

									result = s.getJjudService().rssCompany(
											company.getId());

								} catch (IOException e) {
									e.printStackTrace();
								} catch (XmlPullParserException e) {
									e.printStackTrace();
								} catch (UndeclaredThrowableException e) {
									Message message = new Message();
									message.what = 8082;// 服务器没有返回正常的响应数据
									handler.sendMessage(message);
								}
								return result;
							}

							@Override
							protected void onPostExecute(ActionResult result) {
								if (result != null && result.isSuccess()) {
									// Mirrors the unsubscribe path: mark as subscribed, confirm
									// with a toast, and update the icon if the row still shows
									// this store.
									company.setSelectCompany(true);
									Toast.makeText(VipStoreListActivity.this,
											"订阅成功！", Toast.LENGTH_SHORT).show();
									if (holder2.bt_rss.getTag() == company) {
										holder2.bt_rss
												.setImageDrawable(getResources()
														.getDrawable(
																R.drawable.vip_yidingyue));
									}
								}
							}
						}.execute();
					}
				}

			});

			return view;
		}

		// Caches each row's view lookups; each group of temp, tv_discount, zhe and level_number
		// fields is one of the five tier slots.
		class ViewHolder {
			PolygonImageView company_icon;// 商家头像
			TextView tv_storename;// 商家名称
			TextView addres;// 商家地址

			View temp1;
			TextView tv_discount1;
			TextView zhe1;
			TextView level_number1;
			View temp2;
			TextView tv_discount2;
			TextView zhe2;
			TextView level_number2;
			View temp3;
			TextView tv_discount3;
			TextView zhe3;
			TextView level_number3;
			View temp4;
			TextView tv_discount4;
			TextView zhe4;
			TextView level_number4;
			View temp5;
			TextView tv_discount5;
			TextView zhe5;
			TextView level_number5;

			ImageButton bt_rss;// 是否订阅这个商家
		}
	};

	/**
	 * Fetches page pageIndex for searchQuery and appends it to the current list.
	 */
	public void init() {
		new AsyncTask<Void, Void, CompanyDiscountSearchResult>() {

			@Override
			protected CompanyDiscountSearchResult doInBackground(Void... arg0) {
				CompanyDiscountSearchResult result = null;
				try {

					JMTApplication s = (JMTApplication) getApplication();

					// Runs in the background and reads pageIndex and searchQuery as they are at
					// that moment.
					result = s.getJjudService().ComapnyDiscountList(
							new Pager(pageIndex, 8), searchQuery);

				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					Message message = new Message();
					message.what = 8082;// 服务器没有返回正常的响应数据
					handler.sendMessage(message);
				}
				return result;
			}

			@Override
			protected void onPostExecute(CompanyDiscountSearchResult result) {
				if (result != null && result.isSuccess()) {
					Message msg = new Message();
					// A non-empty page is appended and updates level; an empty page leaves the
					// list unchanged and sends code 2.
					if (result.getCompanyDiscountList().size() > 0) {
						companyDiscountSearchList.addAll(result
								.getCompanyDiscountList());
						level = result.getLevel();
						msg.what = 1;
					} else {
						msg.what = 2;
					}
					handler.sendMessage(msg);
				} else if (pageIndex > 1) {
					pageIndex--;
				}
				// Ends the pull-up animation whatever the outcome.
				lv_storelist_item.onRefreshComplete();
			}

		}.execute();
	}

	/**
	 * Fetches page pageIndex (set to 1 by both callers) and replaces the whole list with the
	 * results.
	 */
	public void init_search() {
		new AsyncTask<Void, Void, CompanyDiscountSearchResult>() {

			@Override
			protected CompanyDiscountSearchResult doInBackground(Void... arg0) {
				CompanyDiscountSearchResult result = null;
				try {

					JMTApplication s = (JMTApplication) getApplication();

					result = s.getJjudService().ComapnyDiscountList(
							new Pager(pageIndex, 8), searchQuery);

				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					Message message = new Message();
					message.what = 8082;// 服务器没有返回正常的响应数据
					handler.sendMessage(message);
				}
				return result;
			}

			@Override
			protected void onPostExecute(CompanyDiscountSearchResult result) {
				if (result != null && result.isSuccess()) {
					Message msg = new Message();
					// Cleared before the size check, so a search with no matches leaves an empty
					// list, which code 3 then hides.
					companyDiscountSearchList.clear();
					if (result.getCompanyDiscountList().size() > 0) {
						companyDiscountSearchList.addAll(result
								.getCompanyDiscountList());
						level = result.getLevel();
						msg.what = 1;
					} else {
						msg.what = 3;
					}
					handler.sendMessage(msg);
					lv_storelist_item.onRefreshComplete();
				}
			}

		}.execute();
	}

	// 显示已有等级背景状态
	public void changeLevel(View temp1, TextView tv_discount1, TextView zhe1,
			boolean level) {
		// The boolean parameter shadows the field level; here it means the tier contains the
		// member's level, drawn red, while other tiers are drawn grey.
		if (level) {
			temp1.setBackgroundResource(R.drawable.vip_levelicon_red);
			tv_discount1.setTextColor(getResources().getColor(R.color.red));
			zhe1.setTextColor(getResources().getColor(R.color.red));
		} else {
			temp1.setBackgroundResource(R.drawable.vip_levelicon_grey);
			tv_discount1.setTextColor(getResources().getColor(
					R.color.vip_level_color));
			zhe1.setTextColor(getResources().getColor(R.color.vip_level_color));
		}
	}

}
