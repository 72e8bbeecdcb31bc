/*
 * Shows a paged, searchable list of shops with their member-level discount tiers, and lets the
 * user subscribe to or unsubscribe from each shop. The host passes in its pull-to-refresh scroll
 * view, and pulling up loads the next page. initData fetches one page of 8 rows in the background
 * using pageIndex and searchQuery, merges it into companyDiscountSearchList, and posts a code to
 * the handler, which switches between the list and the empty image. The adapter draws up to five
 * tiers per shop and highlights the tier that contains the member level saved from the last
 * non-empty page.
 */
package com.galmevex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.CompanyDiscountSearch;
import cn.melvoto.api.jjud.bean.CompanyDiscountTemp;
import cn.melvoto.api.jjud.result.CompanyDiscountSearchResult;

import com.bumptech.glide.Glide;
import com.galmevex.JMTApplication;
import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshScrollView;
import com.galmevex.view.NoScrollListView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.grobas.view.PolygonImageView;

import org.xmlpull.v1.XmlPullParserException;

public class VipDiscountFragment extends BaseFragment
{

	private NoScrollListView lv_discount; // 会员折扣列表
	private EditText edittext, et_search; // 搜索框
	private ImageButton ib_search; // 搜索按钮
	/* 商家会员积分折扣列表 */
	private List<CompanyDiscountSearch> companyDiscountSearchList = new ArrayList<CompanyDiscountSearch>();
	/**
	 * 1-based page number sent to the service. The search button resets it to 1, each pull-up adds
	 * one, and a failed load of a later page takes it back.
	 */
	public int pageIndex = 1;
	/**
	 * Keyword sent with every page request. It only changes when the search button is pressed, so
	 * typing alone does not change which results are paged.
	 */
	public String searchQuery = "";
	/**
	 * Member level from the last successful non-empty page. getView highlights a tier when this
	 * value lies within that tier's inclusive range.
	 */
	public int level;

	private ImageView nonet_bg,iv_default;
	
	private PullToRefreshScrollView scrollview;
	
	/**
	 * The scroll view belongs to the host. It must be non-null before initView runs, because
	 * initView sets its mode and refresh listener.
	 */
	public VipDiscountFragment( PullToRefreshScrollView scrollView) {
		scrollview = scrollView;
	}
	
	public void setSearchQuery(String searchQuery) {
		this.searchQuery = searchQuery;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	// 上拉刷新
	public void setOnPullUpToRefresh() {
		// Replaces any listener already set on the shared scroll view. Pull-down does nothing
		// here, and initView enables only pull-from-end anyway.
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (pageCount == pageIndex) {
					
				}
				// The page is advanced before the request is made. onPostExecute undoes this if
				// the request fails, so the next pull asks for the same page again.
				pageIndex++;
				initData();
			}

			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				
			}
		});
	}
	@Override
	public View initView(LayoutInflater inflater) {
		View view = View.inflate(getActivity(), R.layout.frag_vip_discount, null);
		
		lv_discount = (NoScrollListView) view.findViewById(R.id.lv_discount); 

		// Allows only pulling from the bottom, which makes pull-to-refresh act as "load more" in
		// this list.
		scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		setOnPullUpToRefresh();
		
		// The adapter field is set when the instance is created, so it already exists here and
		// starts empty until initData fills the list.
		lv_discount.setAdapter(adapter);

		//断网显示背景
		nonet_bg = (ImageView) view.findViewById(R.id.nonet_bg);
		
		iv_default = (ImageView) view.findViewById(R.id.iv_default);

		// 搜索
		et_search = (EditText) view.findViewById(R.id.et_search);
		// Looks up a view with the same id in the activity's own hierarchy, separate from the one
		// just inflated. Its text is kept equal to this fragment's search box.
		edittext = (EditText) getActivity().findViewById(R.id.et_search);
		edittext.setText(et_search.getText().toString());
		// Copies the fragment's search text into the activity's box both during and after each
		// edit, so the two boxes always show the same text.
		et_search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				edittext.setText(et_search.getText().toString());
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				edittext.setText(et_search.getText().toString());
			}
		});
		ib_search = (ImageButton) view.findViewById(R.id.ib_search);
		ib_search.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A new search always starts from page 1, so onPostExecute clears the old rows
				// before adding the new ones.
				pageIndex = 1;
				searchQuery = et_search.getText().toString();
				if (searchQuery == null) {
					searchQuery = "";
				}
				// The request runs in the background. The keyboard is then hidden without waiting
				// for the results.
				initData();
				((InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
						InputMethodManager.RESULT_UNCHANGED_SHOWN,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		return view;
	}
	
	/**
	 * Starts one background fetch for the current pageIndex and searchQuery and returns at once.
	 * The list and the empty image are updated later through the handler. Calls that overlap are
	 * not coordinated with each other.
	 */
	@Override
	public void initData() {
		new AsyncTask<Void, Void, CompanyDiscountSearchResult>() {

			protected CompanyDiscountSearchResult doInBackground(Void... params) {
				CompanyDiscountSearchResult  companyDiscountSearchResult = null;
				try {
					// The fragment may already be detached when the task runs. Returning null then
					// makes onPostExecute skip the merge and, for later pages, roll pageIndex
					// back.
					Activity activity = getActivity();
					if (activity == null) {
						return null;
					}
					JMTApplication app = (JMTApplication) activity.getApplication();
					// Fixed page size of 8. For example, pageIndex 3 asks for the third block of
					// eight rows, as the service defines it.
					companyDiscountSearchResult = app
							.getJjudService().ComapnyDiscountList(new Pager(pageIndex, 8), searchQuery);
					
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					Message message = new Message();
					message.what = 8082;
					handler.sendMessage(message);
				}

				return companyDiscountSearchResult;
			}

			// Runs on the UI thread. A null result (IO or parse error, or no activity) counts as a
			// failure, just like a result whose success flag is false.
			protected void onPostExecute(CompanyDiscountSearchResult result) {
				if (getActivity() == null) {
					return;
				}
				if (result != null && result.isSuccess()) {
					Message message = new Message();
					// The first page replaces the list and later pages append to it. This clear
					// runs before the size check, so an empty first page leaves the list empty.
					if (pageIndex == 1) {
						companyDiscountSearchList.clear();
					}
					// An empty page 1 posts 3, which shows the default image. An empty later page,
					// for example page 4, posts 2, which only shows a "no more" toast and leaves
					// the rows already shown in place.
					if (result.getCompanyDiscountList().size() == 0) {

						if (pageIndex == 1) {
							message.what = 3;
						} else {
							message.what = 2;
						}
					} else {

						companyDiscountSearchList.addAll(result
								.getCompanyDiscountList());
						level = result.getLevel();
						message.what = 1;
					}
					handler.sendMessage(message);
				} else if (pageIndex > 1) {
					pageIndex--;
				}
				// Stops the pull spinner after success and after failure. It is skipped only when
				// the activity has gone.
				scrollview.onRefreshComplete();
			}
		}.execute();
	}


	/**
	 * Rows are read straight from companyDiscountSearchList by position. The row count follows
	 * that list, and the handler calls notifyDataSetChanged after each change to it.
	 */
	BaseAdapter adapter = new BaseAdapter() {

		public int getCount() {
			return companyDiscountSearchList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder viewHolder;
			// Inflates a row only when no recycled view is given. The ViewHolder stored in the
			// view's tag saves repeated findViewById lookups when the row is reused.
			if (convertView == null) {
				convertView = View.inflate(getActivity()
						.getApplicationContext(),
						R.layout.item_vip_storelist, null);
				viewHolder = new ViewHolder();
				viewHolder.company_icon = (PolygonImageView) convertView
						.findViewById(R.id.company_icon);
				viewHolder.tv_storename = (TextView) convertView
						.findViewById(R.id.tv_storename);
				viewHolder.addres = (TextView) convertView
						.findViewById(R.id.addres);
				viewHolder.temp1 = convertView
						.findViewById(R.id.temp1);
				viewHolder.temp2 = convertView
						.findViewById(R.id.temp2);
				viewHolder.temp3 = convertView
						.findViewById(R.id.temp3);
				viewHolder.temp4 = convertView
						.findViewById(R.id.temp4);
				viewHolder.temp5 = convertView
						.findViewById(R.id.temp5);
				viewHolder.level_number1 = (TextView) convertView
						.findViewById(R.id.level_number1);
				viewHolder.level_number2 = (TextView) convertView
						.findViewById(R.id.level_number2);
				viewHolder.level_number3 = (TextView) convertView
						.findViewById(R.id.level_number3);
				viewHolder.level_number4 = (TextView) convertView
						.findViewById(R.id.level_number4);
				viewHolder.level_number5 = (TextView) convertView
						.findViewById(R.id.level_number5);
				viewHolder.tv_discount1 = (TextView) convertView
						.findViewById(R.id.tv_discount1);
				viewHolder.tv_discount2 = (TextView) convertView
						.findViewById(R.id.tv_discount2);
				viewHolder.tv_discount3 = (TextView) convertView
						.findViewById(R.id.tv_discount3);
				viewHolder.tv_discount4 = (TextView) convertView
						.findViewById(R.id.tv_discount4);
				viewHolder.tv_discount5 = (TextView) convertView
						.findViewById(R.id.tv_discount5);
				viewHolder.zhe1 = (TextView) convertView.findViewById(R.id.zhe1);
				viewHolder.zhe2 = (TextView) convertView.findViewById(R.id.zhe2);
				viewHolder.zhe3 = (TextView) convertView.findViewById(R.id.zhe3);
				viewHolder.zhe4 = (TextView) convertView.findViewById(R.id.zhe4);
				viewHolder.zhe5 = (TextView) convertView.findViewById(R.id.zhe5);
				viewHolder.bt_rss = (ImageButton) convertView
						.findViewById(R.id.bt_rss);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final CompanyDiscountSearch company = companyDiscountSearchList
					.get(position);
			// Sorts the shop's own tier list in place by levelFrom, ascending, each time the row
			// is bound. For example, tiers 6-10 and 1-5 become 1-5 first, so 1-5 fills the first
			// slot.
			Collections.sort(company.getDiscountTemps(),
					new Comparator<CompanyDiscountTemp>() {
						public int compare(CompanyDiscountTemp Temps1,
								CompanyDiscountTemp Temps2) {
							return new Integer(Temps1.getLevelFrom())
									.compareTo(new Integer(Temps2.getLevelFrom()));
						}
					});
			// Builds the logo URL from a fixed host plus the shop's logo path, and shows the
			// img_temp drawable if loading fails. The memory cache is skipped, so a recycled row
			// loads the image again.
			Glide.with(getActivity().getApplicationContext())
			.load("https://www.vipstore.example"+company.getLogo())
			.dontAnimate().error(R.drawable.img_temp).skipMemoryCache(true).into(viewHolder.company_icon);
			viewHolder.tv_storename.setText(company.getName());
			viewHolder.addres.setText(company.getAddress());
			// "0.0" always shows exactly one decimal. For example, 9 is shown as "9.0" and 8.5 as
			// "8.5".
			DecimalFormat df = new DecimalFormat("0.0");
			// A recycled row may still show slots from a shop with more tiers. All five slots are
			// hidden first, and then only the ones that have data are shown again.
			viewHolder.temp1.setVisibility(View.GONE);
			viewHolder.temp2.setVisibility(View.GONE);
			viewHolder.temp3.setVisibility(View.GONE);
			viewHolder.temp4.setVisibility(View.GONE);
			viewHolder.temp5.setVisibility(View.GONE);
			// Fills slot i from sorted tier i. Only five slots exist, so tiers beyond the fifth go
			// to the default case and are not shown.
			for (int i = 0; i < company.getDiscountTemps().size(); i++) {
				switch (i) {
				case 0:
					viewHolder.temp1.setVisibility(View.VISIBLE);
					CompanyDiscountTemp temp1 = company.getDiscountTemps()
							.get(i);
					viewHolder.level_number1.setText(temp1.getLevelFrom() + "-"
							+ temp1.getLevelTo() + "级");
					viewHolder.tv_discount1.setText(df.format(temp1
							.getTempDiscount().doubleValue()));
					// Both bounds are inclusive. With level 7, a tier 6-10 is drawn red and a tier
					// 1-5 grey. Level 10 still matches 6-10.
					if (level >= temp1.getLevelFrom()
							&& level <= temp1.getLevelTo()) {
						changeLevel(viewHolder.temp1, viewHolder.tv_discount1,
								viewHolder.zhe1, true);
					} else {
						changeLevel(viewHolder.temp1, viewHolder.tv_discount1,
								viewHolder.zhe1, false);
					}
					break;
				case 1:
					viewHolder.temp2.setVisibility(View.VISIBLE);
					CompanyDiscountTemp temp2 = company.getDiscountTemps()
							.get(i);
					viewHolder.level_number2.setText(temp2.getLevelFrom() + "-"
							+ temp2.getLevelTo() + "级");
					viewHolder.tv_discount2.setText(df.format(temp2
							.getTempDiscount().doubleValue()));
					if (level >= temp2.getLevelFrom()
							&& level <= temp2.getLevelTo()) {
						changeLevel(viewHolder.temp2, viewHolder.tv_discount2,
								viewHolder.zhe2, true);
					} else {
						changeLevel(viewHolder.temp2, viewHolder.tv_discount2,
								viewHolder.zhe2, false);
					}
					break;
				case 2:
					viewHolder.temp3.setVisibility(View.VISIBLE);
					CompanyDiscountTemp temp3 = company.getDiscountTemps()
							.get(i);
					viewHolder.level_number3.setText(temp3.getLevelFrom() + "-"
							+ temp3.getLevelTo() + "级");
					viewHolder.tv_discount3.setText(df.format(temp3
							.getTempDiscount().doubleValue()));
					if (level >= temp3.getLevelFrom()
							&& level <= temp3.getLevelTo()) {
						changeLevel(viewHolder.temp3, viewHolder.tv_discount3,
								viewHolder.zhe3, true);
					} else {
						changeLevel(viewHolder.temp3, viewHolder.tv_discount3,
								viewHolder.zhe3, false);
					}
					break;
				case 3:
					viewHolder.temp4.setVisibility(View.VISIBLE);
					CompanyDiscountTemp temp4 = company.getDiscountTemps()
							.get(i);
					viewHolder.level_number4.setText(temp4.getLevelFrom() + "-"
							+ temp4.getLevelTo() + "级");
					viewHolder.tv_discount4.setText(df.format(temp4
							.getTempDiscount().doubleValue()));
					if (level >= temp4.getLevelFrom()
							&& level <= temp4.getLevelTo()) {
						changeLevel(viewHolder.temp4, viewHolder.tv_discount4,
								viewHolder.zhe4, true);
					} else {
						changeLevel(viewHolder.temp4, viewHolder.tv_discount4,
								viewHolder.zhe4, false);
					}
					break;
				case 4:
					viewHolder.temp5.setVisibility(View.VISIBLE);
					CompanyDiscountTemp temp5 = company.getDiscountTemps()
							.get(i);
					viewHolder.level_number5.setText(temp5.getLevelFrom() + "-"
							+ temp5.getLevelTo() + "级");
					viewHolder.tv_discount5.setText(df.format(temp5
							.getTempDiscount().doubleValue()));
					if (level >= temp5.getLevelFrom()
							&& level <= temp5.getLevelTo()) {
						changeLevel(viewHolder.temp5, viewHolder.tv_discount5,
								viewHolder.zhe5, true);
					} else {
						changeLevel(viewHolder.temp5, viewHolder.tv_discount5,
								viewHolder.zhe5, false);
					}
					break;
				default:
					break;
				}
			}
			// The icon comes from the shop's own subscription flag, so a recycled row shows the
			// state of the shop now bound to it.
			if (company.isSelectCompany()) {
				viewHolder.bt_rss.setImageDrawable(getResources().getDrawable(
						R.drawable.vip_yidingyue));
			} else {
				viewHolder.bt_rss.setImageDrawable(getResources().getDrawable(
						R.drawable.vip_dingyue));
			}
			// The tag records which shop this button shows now. The async callbacks below check it
			// so they only repaint the button if it still shows the same shop.
			viewHolder.bt_rss.setTag(company);
			final ViewHolder holder = viewHolder;
			viewHolder.bt_rss.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The current flag decides the action: a subscribed shop is unsubscribed, and
					// any other shop is subscribed. The flag changes only after the server reports
					// success.
					if (company.isSelectCompany()) {
						new AsyncTask<Void, Void, ActionResult>() {
							protected ActionResult doInBackground(Void... params) {
								ActionResult actionResult = null;
								try {
									JMTApplication app = (JMTApplication) ct
											.getApplicationContext();
									actionResult = app.getJjudService()
											.rssOffCompany(company.getId());
								} catch (IOException e) {
									e.printStackTrace();
								} catch (XmlPullParserException e) {
									e.printStackTrace();
								} catch (UndeclaredThrowableException e) {
									Message message = new Message();
									message.what = 8082;
									handler.sendMessage(message);
								}
								return actionResult;
							}

							protected void onPostExecute(ActionResult result) {
								if (result != null && result.isSuccess() && getActivity() != null) {
									company.setSelectCompany(false);
									Toast.makeText(getActivity(), "取消订阅成功！",
											Toast.LENGTH_SHORT).show();
									// The shop's flag is already updated. If the row has since
									// been recycled for another shop, the button is left alone,
									// and the new state appears when that shop is bound again.
									if (holder.bt_rss.getTag() == company) {
										holder.bt_rss
												.setImageDrawable(getResources()
														.getDrawable(
																R.drawable.vip_dingyue));
									}
								}
							}
						}.execute();
					} else {
						new AsyncTask<Void, Void, ActionResult>() {
							protected ActionResult doInBackground(Void... params) {
								ActionResult actionResult = null;
								try {
									JMTApplication app = (JMTApplication) ct
											.getApplicationContext();
									actionResult = app.getJjudService()
											.rssCompany(company.getId());
								} catch (IOException e) {
									e.printStackTrace();
								} catch (XmlPullParserException e) {
									e.printStackTrace();
								} catch (UndeclaredThrowableException e) {
									Message message = new Message();
									message.what = 8082;
									handler.sendMessage(message);
								}
								return actionResult;
							}

							protected void onPostExecute(ActionResult result) {
								if (result != null && result.isSuccess() && getActivity() != null) {
									company.setSelectCompany(true);
									Toast.makeText(getActivity(), "订阅成功！",
											Toast.LENGTH_SHORT).show();
									if (holder.bt_rss.getTag() == company) {
										holder.bt_rss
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
			return convertView;
		}

		// Holds the views of one row. The numbered fields 1 to 5 map to the five tier slots: a
		// container, a level range label, a discount label and a suffix label.
		class ViewHolder {
			PolygonImageView company_icon;
			TextView tv_storename, addres, level_number1, level_number2,
					level_number3, level_number4, level_number5, tv_discount1,
					tv_discount2, tv_discount3, tv_discount4, tv_discount5,
					zhe1, zhe2, zhe3, zhe4, zhe5;
			View temp1, temp2, temp3, temp4, temp5;
			ImageButton bt_rss;
		}
	};


	/**
	 * Draws one tier slot either highlighted in red, for the member's current tier, or in the
	 * normal grey level colour. The container background and both text labels change together.
	 */
	public void changeLevel(View temp, TextView tv_discount, TextView zhe,
			boolean isred) {
		if (isred) {
			temp.setBackgroundResource(R.drawable.vip_levelicon_red);
			tv_discount.setTextColor(getResources().getColor(R.color.red));
			zhe.setTextColor(getResources().getColor(R.color.red));
		} else {
			temp.setBackgroundResource(R.drawable.vip_levelicon_grey);
			tv_discount
					.setTextColor(getResources().getColor(R.color.vip_level_color));
			zhe.setTextColor(getResources().getColor(R.color.vip_level_color));
		}
	}
	
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * creates the fragment. Codes 1, 2 and 3 come from initData's onPostExecute.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The page had rows: the list is shown, the default image is hidden and the rows are
			// redrawn.
			case 1:
				lv_discount.setVisibility(View.VISIBLE);
				iv_default.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(getActivity(), "没有更多数据！", Toast.LENGTH_SHORT).show();
				break;
			// The first page was empty. The list is made invisible, not gone, so it keeps its
			// space in the layout, and the cleared data is still redrawn.
			case 3:
				lv_discount.setVisibility(View.INVISIBLE);
				iv_default.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
}
