/*
 * Shows the user's subscribed companies as a paged list inside a pull-to-refresh scroll view that
 * the creator passes in. initData fetches one page of eight on a background thread, copies each
 * company into a UserCompanyDiscount row in companyDiscountList, then posts message 1 so the
 * handler can refresh the adapter and choose between the list and the empty image. Pulling up from
 * the end raises pageIndex and calls initData again, or posts message 2 once the last page is
 * shown. A service error wrapped as UndeclaredThrowableException posts 8082, which swaps the list
 * for a tap-to-retry image.
 */
package com.galmevex.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.CompanyDiscount;
import cn.melvoto.api.jjud.bean.UserDiscount;
import cn.melvoto.api.jjud.result.CompanyDiscountResult;

import com.bumptech.glide.Glide;
import com.galmevex.JMTApplication;
import com.galmevex.MySubscribeActivity;
import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.User;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshScrollView;
import com.galmevex.view.NoScrollListView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.grobas.view.PolygonImageView;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 我的订阅
 */
public class VipMySubFragment extends BaseFragment{

	private ImageView iv_default;
	private ImageView nonet_bg;
	private NoScrollListView lv_mysub;
	private User user = new User();
	/**
	 * Rows in display order; the list is cleared only when page 1 loads successfully, so later
	 * pages append to it.
	 */
	List<UserCompanyDiscount> companyDiscountList = new ArrayList<UserCompanyDiscount>();
	private PullToRefreshScrollView scrollview;
	/**
	 * Row backgrounds, picked by position modulo four so they repeat in a cycle.
	 */
	int[] sub_bg = new int[]{R.drawable.vip_subbg1,R.drawable.vip_subbg2,
			R.drawable.vip_subbg3,R.drawable.vip_subbg4};
	/**
	 * Message codes: 1 means a page was merged into the list, 2 means there are no more pages,
	 * 8082 means the service call failed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				/*
				 * 当列表中显示的内容为空的时候显示空提示信息
				 */
				nonet_bg.setVisibility(View.GONE);
				// Checked after every successful load, so a first page with no companies shows the
				// default image instead of an empty list.
				if (companyDiscountList.size() == 0) {
					lv_mysub.setVisibility(View.GONE);
					iv_default.setVisibility(View.VISIBLE);
				}else{
					lv_mysub.setVisibility(View.VISIBLE);
					iv_default.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				// The first load from initData is not started by a pull, so the refresh is
				// completed only when one is actually running.
				if (scrollview.isRefreshing()) {
					scrollview.onRefreshComplete();
				}
				break;
			case 2:
				// Only sent from onPullUpToRefresh, so a refresh is always in progress and is
				// ended unconditionally.
				Toast.makeText(getActivity().getApplicationContext(), "暂无更多数据", Toast.LENGTH_SHORT).show();
				scrollview.onRefreshComplete();
				break;
			case 8082:
				lv_mysub.setVisibility(View.GONE);
				nonet_bg.setVisibility(View.VISIBLE);
				// The retry tap reloads the current pageIndex; the no-network image stays visible
				// until message 1 hides it.
				nonet_bg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						initData();
					}
				});
				
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Reads companyDiscountList directly; getItem returns null and every id is 0, so anything
	 * using this adapter must work by position.
	 */
	BaseAdapter adapter = new BaseAdapter(){

		@Override
		public int getCount() {
			return companyDiscountList.size();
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
			ViewHolder viewHolder;
			// A new row is inflated only when there is no recycled view, and its child views are
			// cached in a ViewHolder tag so rebinding skips findViewById.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.item_vip_subscribe, null);
				viewHolder = new ViewHolder();
				viewHolder.company_icon = (PolygonImageView)convertView.findViewById(R.id.company_icon);
				viewHolder.tv_viptype = (TextView)convertView.findViewById(R.id.tv_viptype);
				viewHolder.tv_storename = (TextView)convertView.findViewById(R.id.tv_storename);
				viewHolder.tv_storeposition = (TextView)convertView.findViewById(R.id.tv_storeposition);
				viewHolder.tv_total = (TextView)convertView.findViewById(R.id.tv_total);
				viewHolder.noReadMessage = (TextView)convertView.findViewById(R.id.noReadMessage);
				viewHolder.tv_dis_num1 = (TextView)convertView.findViewById(R.id.tv_dis_num1);
				viewHolder.tv_dis_num2 = (TextView)convertView.findViewById(R.id.tv_dis_num2);
				viewHolder.rl_temp = (RelativeLayout)convertView.findViewById(R.id.rl_temp);
				viewHolder.rl_bg = (RelativeLayout)convertView.findViewById(R.id.rl_bg);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			//按位置循环设置列表项背景
			viewHolder.rl_bg.setBackgroundResource(sub_bg[position % sub_bg.length]);
			final UserCompanyDiscount userCompanyDiscount = companyDiscountList.get(position);
			// A zero discount hides the block with INVISIBLE, which keeps its space. Otherwise the
			// value is formatted to one decimal and split by character; with one digit before the
			// point, 8.5 becomes "8.5", giving "8." in tv_dis_num1 and "5" in tv_dis_num2.
			if(userCompanyDiscount.getMyDiscountTemps()!=0.0){
				viewHolder.rl_temp.setVisibility(View.VISIBLE);
				DecimalFormat df = new DecimalFormat("0.0");
				String myDiscounts = df.format(userCompanyDiscount.getMyDiscountTemps());
				char[] tempChar = myDiscounts.toCharArray();
				viewHolder.tv_dis_num1.setText(String.valueOf(tempChar[0])+String.valueOf(tempChar[1]));
				viewHolder.tv_dis_num2.setText(String.valueOf(tempChar[2]));
			}else{
				viewHolder.rl_temp.setVisibility(View.INVISIBLE);
			}
			// A non-empty icon path is appended to a fixed host and loaded without the memory
			// cache, with img_temp as the error image; a null or empty path loads icon_default.
			if (userCompanyDiscount.getCompanyIcon()!=null&&!"".equals(userCompanyDiscount.getCompanyIcon())){
				Glide.with(getActivity().getApplicationContext()).load("https://www.shop-images.example" + userCompanyDiscount.getCompanyIcon()).dontAnimate().skipMemoryCache(true).error(R.drawable.img_temp).into(viewHolder.company_icon);
			}else{
				Glide.with(getActivity().getApplicationContext()).load(R.drawable.icon_default).into(viewHolder.company_icon);
			}

			viewHolder.tv_viptype.setText(userCompanyDiscount.getMyLevelName());
			viewHolder.tv_storename.setText(userCompanyDiscount.getCompanyName());
			viewHolder.tv_storeposition.setText(userCompanyDiscount.getAddress());
			// The int counts are joined with "" so setText receives a string and not a resource
			// id.
			viewHolder.tv_total.setText(userCompanyDiscount.getMessageCount()+"");
			viewHolder.noReadMessage.setText(userCompanyDiscount.getNoReadCount()+"");
			// The listener is set again on every bind, so a recycled row opens the company it
			// shows now and not the one it first showed.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),MySubscribeActivity.class);
					// Id is kept as a string built with String.valueOf from the server's id in
					// initData, so parsing it back to a long keeps the original number.
					intent.putExtra("companyId", Long.valueOf(userCompanyDiscount.getId()));
					intent.putExtra("companyName", userCompanyDiscount.getCompanyName());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				}
			});

			return convertView;
		}
		// Child views cached for one row, set once when the row is inflated and reused on every
		// later bind.
		class ViewHolder{
			PolygonImageView company_icon;
			TextView tv_viptype;
			TextView tv_storename;
			TextView tv_storeposition;
			TextView tv_total;
			TextView noReadMessage;
			TextView tv_dis_num1;
			TextView tv_dis_num2;
			RelativeLayout rl_temp;
			RelativeLayout rl_bg;
		}
		
	};
	/**
	 * 上拉刷新，加载下一页
	 */
    public void setOnPullUpToRefresh(){
		// Paging by pull-up works only after this listener is registered; pull-down does nothing,
		// and initView limits the mode to PULL_FROM_END.
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// When the current page is the last one the server reported, no request is made
				// and the "no more data" toast is shown instead.
				if (pageCount == pageIndex) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				} else {
					// The index is raised before fetching; the failure branch in onPostExecute
					// lowers it again, so a later pull asks for the same page.
					pageIndex += 1;
					initData();
				}
			}
		});
	}
	/**
	 * The scroll view belongs to the host; the handler, the refresh listener and initView all act
	 * on it, so it must be non-null before those run.
	 */
	public VipMySubFragment(PullToRefreshScrollView scrollview) {
		this.scrollview = scrollview;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View view = View.inflate(getActivity(), R.layout.frag_vip_mysub, null);
		lv_mysub = (NoScrollListView)view.findViewById(R.id.lv_mysub);
		lv_mysub.setAdapter(adapter);
		lv_mysub.setFocusable(false);
		scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		iv_default = (ImageView) view.findViewById(R.id.iv_default);
		nonet_bg = (ImageView) view.findViewById(R.id.nonet_bg);
		return view;
	}

	@Override
	 public void initData() {
		// Each call starts a new task for the current pageIndex, and the result is applied on the
		// main thread in onPostExecute.
		new AsyncTask<Void, Void, CompanyDiscountResult>() {
			@Override
			protected CompanyDiscountResult doInBackground(Void... params) {
				CompanyDiscountResult result = null;
				try {
					JMTApplication s = (JMTApplication) ct.getApplicationContext();
					// Requests page pageIndex with a page size of 8.
					result = s.getJjudService().ComapnyDiscountIndex(
							new Pager(pageIndex, 8));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e1) {
					// Sent from the background thread; result stays null here as well, so the
					// failure toast in onPostExecute also appears.
					Message message = new Message();
					message.what = 8082;
					handler.sendMessage(message);
				}
				return result;
			}
			protected void onPostExecute(CompanyDiscountResult result) {
				if (result != null && result.isSuccess()) {
					if (pageIndex == 1) {
						companyDiscountList.clear();
					}
					// Refreshed on every successful load, so the last-page check in
					// onPullUpToRefresh uses the server's latest count.
					pageCount = result.getPageInfo().getPageCount();
					// User details from the response are copied into the user field on every
					// successful page.
					UserDiscount resultUser = result.getUser();
					user.setMobile(resultUser.getMobile());
					user.setName(resultUser.getNickName());
					user.setLevel(resultUser.getLevel());
					user.setMaxExp(resultUser.getLevelExpTotal());
					user.setUserExp(resultUser.getLevelExp());
					user.setIconImg(resultUser.getIconImg());
					user.setUserGetGold(resultUser.getGoldCountGet().doubleValue());
					user.setUserPayGold(resultUser.getGoldCountPay().doubleValue());
					
					List<CompanyDiscount> companyDiscountsTemp = result.getCompanyDiscountList();
					// Each server record becomes a UserCompanyDiscount, and its numeric id is
					// turned into a string for the row model.
					for(CompanyDiscount resultCompany : companyDiscountsTemp){
						UserCompanyDiscount s = new UserCompanyDiscount();
						s.setAddress(resultCompany.getAddress());
						s.setId(String.valueOf(resultCompany.getId()));
						s.setCompanyIcon(resultCompany.getLogo());
						s.setCompanyName(resultCompany.getName());
						s.setMessageCount(resultCompany.getMessageCount());
						s.setNoReadCount(resultCompany.getNoReadCount());
						s.setMyLevelName(resultCompany.getUserLevelName());
						// getUserDiscountTemp is turned into a primitive double, so a value of 0.0
						// hides the discount block in getView.
						s.setMyDiscountTemps(resultCompany.getUserDiscountTemp().doubleValue());
						companyDiscountList.add(s);
					}
					
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					// Undoes the increment made by a pull-up so the failed page can be asked for
					// again; page 1 is never lowered below 1.
					if (pageIndex > 1) {
						pageIndex -= 1;
					}
					scrollview.onRefreshComplete();
					Toast.makeText(scrollview.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
	
	/**
	 * Row model that the adapter binds; it holds display text, counts and a discount value copied
	 * from each server record in onPostExecute.
	 */
	private class UserCompanyDiscount{
		private String Id;
		private String companyIcon;
		private String companyBanner;
		private String myLevelName;
		private String companyName;
		private String address;
		private int messageCount;
		private int noReadCount;
		private int selectCompany;
		private double myDiscountTemps;
		public String getId() {
			return Id;
		}
		public void setId(String id) {
			Id = id;
		}
		public String getCompanyIcon() {
			return companyIcon;
		}
		public void setCompanyIcon(String companyIcon) {
			this.companyIcon = companyIcon;
		}
		public String getCompanyBanner() {
			return companyBanner;
		}
		public void setCompanyBanner(String companyBanner) {
			this.companyBanner = companyBanner;
		}
		public String getMyLevelName() {
			return myLevelName;
		}
		public void setMyLevelName(String myLevelName) {
			this.myLevelName = myLevelName;
		}
		public String getCompanyName() {
			return companyName;
		}
		public void setCompanyName(String companyName) {
			this.companyName = companyName;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public int getMessageCount() {
			return messageCount;
		}
		public void setMessageCount(int messageCount) {
			this.messageCount = messageCount;
		}
		public int getNoReadCount() {
			return noReadCount;
		}
		public void setNoReadCount(int noReadCount) {
			this.noReadCount = noReadCount;
		}
		public int getSelectCompany() {
			return selectCompany;
		}
		public void setSelectCompany(int selectCompany) {
			this.selectCompany = selectCompany;
		}
		public double getMyDiscountTemps() {
			return myDiscountTemps;
		}
		public void setMyDiscountTemps(double myDiscountTemps) {
			this.myDiscountTemps = myDiscountTemps;
		}
		
	}
}
