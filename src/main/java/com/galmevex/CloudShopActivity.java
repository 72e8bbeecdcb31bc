/*
 * Shows a paged list of stores near the device, using a Baidu location fix as the query point.
 * initView starts a LocationClient whose listener keeps the latest fix in mlocation, centres the
 * map once and loads the first page on the first fix. onResume also reloads page 1 once a fix
 * exists. getData fetches 15 stores for pageIndex off the main thread, then on the main thread
 * replaces or extends cloudStoreList and posts a code to handler. The handler switches between the
 * list, the cloudShop_ll placeholder and the no-network layout, while CloudShopAdapter renders
 * cloudStoreList.
 */
package com.galmevex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvoto.api.Pager;
import cn.melvoto.api.jjud.bean.CloudStore;
import cn.melvoto.api.jjud.result.CloudStoreListResult;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.galmevex.base.BaseActivity;
import com.galmevex.pullrefresh.PullToRefreshBase;
import com.galmevex.pullrefresh.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class CloudShopActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton ib_back;
	private LinearLayout cloudShop_ll;
	private LinearLayout iv_nonet_bg;
	private PullToRefreshListView ptr_cloudshop; // 云店列表
	/**
	 * Read by the adapter and the item click listener; changed only in onPostExecute, on the main
	 * thread, before handler is told to refresh the adapter.
	 */
	private List<CloudStore> cloudStoreList = new ArrayList<CloudStore>(); // 云店集合
	private CloudShopAdapter clouldAdapter;
	/**
	 * Set before and after the service call; onPostExecute shows a slow-network toast when they
	 * differ by more than 10000 ms.
	 */
	private long startTime;
	private long endTime;

	/**
	 * Total pages from the last successful response, 0 until then; pull-up compares it with
	 * pageIndex to stop paging.
	 */
	private int pageCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cloudshop);

		initView();
		// The placeholder stays visible and the retry layout hidden until the first response
		// reaches handler.
		cloudShop_ll.setVisibility(View.VISIBLE);
		iv_nonet_bg.setVisibility(View.GONE);
		initData();

	}

	@Override
	public void initView() {

		// The map view is built in code, not found in the layout; it receives the location data
		// and is driven by the lifecycle methods below.
		mMapView = new MapView(this);// 创建一个地图
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this); // 创建LocationClient对象
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 高精度定位模式，这种定位模式下，会同时用GPS、Wifi和基站定位，返回的是当前条件下精度最好的定位结果。
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all"); // 返回的定位结果包含地址信息
		mLocClient.setLocOption(option);
		// Fixes arrive later through myListener, so mlocation is null until the first one.
		mLocClient.start();

		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);

		cloudShop_ll = (LinearLayout) findViewById(R.id.cloudShop_ll);

		iv_nonet_bg = (LinearLayout) findViewById(R.id.iv_nonet_bg);
		iv_nonet_bg.setOnClickListener(this);

		ptr_cloudshop = (PullToRefreshListView) findViewById(R.id.ptr_cloudshop);

		// 双向刷新
		ptr_cloudshop.setMode(PullToRefreshBase.Mode.BOTH);
		clouldAdapter = new CloudShopAdapter();
		ptr_cloudshop.setAdapter(clouldAdapter);
		ptr_cloudshop
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Page 1 makes onPostExecute clear cloudStoreList, so pulling down
						// replaces the list instead of appending.
						pageIndex = 1;
						getData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With pageCount 3, pageIndex 3 sends code 2 ("no more data") without a
						// request, while pageIndex 2 becomes 3 and fetches.
						if (pageCount == pageIndex) {
							Message message = new Message();
							message.what = 2;
							handler.sendMessage(message);
						} else {
							pageIndex++;
							getData();
						}

					}
				});
		ptr_cloudshop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions from this list are one ahead of cloudStoreList indexes, so position 1
				// is store 0.
				CloudStore cloudStore = cloudStoreList.get(position - 1);

				// VIP stores open VipStoreDetailActivity with compId and compName; other stores
				// open CloudShopDetailActivity with compId only.
				if (cloudStore.isVip()) { // vip跳转
					startActivity(new Intent(CloudShopActivity.this,
							VipStoreDetailActivity.class).putExtra("compId",
							cloudStore.getCompId()).putExtra("compName",
							cloudStore.getCompName()));
					overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				} else { // 非vip跳转

					startActivity(new Intent(CloudShopActivity.this,
							CloudShopDetailActivity.class).putExtra("compId",
							cloudStore.getCompId()));
					overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
				}

			}
		});

	}

	@Override
	public void initData() {

	}
	
	// 请求数据
		private void getData() {
			
			startTime = System.currentTimeMillis(); // 获取开始时间

			new AsyncTask<Void, Void, CloudStoreListResult>() {

				@Override
				protected CloudStoreListResult doInBackground(Void... params) {

					// Stays null when any caught exception occurs, and onPostExecute then sends no
					// message.
					CloudStoreListResult result = null;
					try {

						// 获取我的服务实例
						JMTApplication app = (JMTApplication) getApplication();
						// Requests page pageIndex with 15 stores per page; coordinates are sent as
						// strings, and a missing fix throws the NullPointerException caught below.
						result = app
								.getJjudService()
								.getCloudStoreList(
										new Pager(pageIndex, 15),
										mlocation.getLongitude() + "",
										mlocation.getLatitude() + "");
						endTime = System.currentTimeMillis(); // 获取结束时间

					} catch (IOException e) {
						e.printStackTrace();

					} catch (XmlPullParserException e) {
						e.printStackTrace();

					} catch (NullPointerException e) {
						// 尚未定位
						e.printStackTrace();

					}catch (UndeclaredThrowableException e) {
						// Posted from the background thread; handler was created on the main
						// thread, so the retry layout is shown there.
						Message message = new Message();
						message.what = NET_ERROR;
						handler.sendMessage(message);
						
					}
					return result;
				}

				@Override
				protected void onPostExecute(CloudStoreListResult result) {
					if (result != null ) { // 判断result不为空时.创建一个消息对象
						// what stays 0 unless set below, which reaches the default branch and only
						// hides the placeholder; that happens when the result is not a success or
						// a later page is empty.
						Message msg = Message.obtain();
						if (result.isSuccess()) {
							pageCount = result.getPageInfo().getPageCount();

							// 返回结果成功时
							if (result.getCloudStoreList().size() == 0) {
								// An empty first page sends code 3; an empty later page only shows
								// a toast.
								if (pageIndex == 1) {
									msg.what = 3;
									
								} else {
									ShowToast("暂无更多数据");
								}
								
							} else {
								if (pageIndex == 1) {
									// Cleared only for page 1, so pull-up pages append to what is
									// shown.
									cloudStoreList.clear();
									
								}
								
								cloudStoreList.addAll(result
												.getCloudStoreList());
								msg.what = 1;
								
							}
							
							if (endTime - startTime > 10000) {
								ShowToast("当前网络环境较差");
							}
						
						}
						
						handler.sendMessage(msg);
						
					}
					
					// Runs for every outcome, including a null result, so the pull animation
					// always stops.
					ptr_cloudshop.onRefreshComplete();
				}
				

			}.execute();
		}
		
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		// Reading the longitude throws when no fix exists yet; then the listener's first fix loads
		// page 1 instead.
		try {
			// 尚未定位时抛出空指针，不请求数据
			mlocation.getLongitude();
			pageIndex = 1;
			getData();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the no-network layout retries with the current pageIndex.
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			overridePendingTransition(R.anim.trans_backin, R.anim.trans_backout);
			break;
		case R.id.iv_nonet_bg:
			getData();
			break;

		default:
			break;
		}
	}

	/**
	 * Codes: 1 loaded rows, 2 no more pages, 3 empty first page, NET_ERROR request failure;
	 * anything else just hides the placeholder.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 请求成功
			case 1:
				// Shows the list and refreshes the adapter after cloudStoreList was changed.
				ptr_cloudshop
						.setVisibility(View.VISIBLE);
				cloudShop_ll.setVisibility(View.GONE);
				iv_nonet_bg.setVisibility(View.GONE);
				clouldAdapter.notifyDataSetChanged();
				break;
			// 暂无数据
			case 2:
				cloudShop_ll.setVisibility(View.GONE);
				ShowToast("暂无更多数据");
				ptr_cloudshop.onRefreshComplete();
				break;
			case 3:
				cloudShop_ll.setVisibility(View.GONE);
				iv_nonet_bg.setVisibility(View.GONE);
				ptr_cloudshop.onRefreshComplete();
				break;
			// The retry layout is clickable and calls getData again through onClick.
			case NET_ERROR:
				iv_nonet_bg.setVisibility(View.VISIBLE);
				cloudShop_ll.setVisibility(View.GONE);
				ptr_cloudshop
				.setVisibility(View.GONE);
				ShowToast("请检查网络");
				break;
			// 默认状态
			default:
				cloudShop_ll.setVisibility(View.GONE);
				break;
			}
		};

	};
	
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Location updates stop before the map is destroyed; mMapView set to null makes the
		// listener ignore any later callbacks.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	BaiduMap mBaiduMap;
	LocationClient mLocClient; // 定位相关
	public MyLocationListenner myListener = new MyLocationListenner();
	BDLocation mlocation;
	MapView mMapView = null;
	/**
	 * Makes the camera centre on the device only once, at the first fix.
	 */
	boolean isFirstLoc = true;

	/**
	 * Starts at 1 and becomes 2 after the first fix, so later fixes only update the map.
	 */
	private int searchnum = 1; // 用于控制定位后执行getData方法的次数;

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A fix arriving after onDestroy is dropped because mMapView is null then.
			if (location == null || mMapView == null)
				return;
			

			// Every fix overwrites mlocation, so later requests use the newest coordinates.
			mlocation = location;

			MyLocationData locData;
			locData = new MyLocationData.Builder()
						.accuracy(mlocation.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100)
						.latitude(mlocation.getLatitude())
						.longitude(mlocation.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				// Zoom 18 is set together with the first fix as the map target.
				builder.target(ll).zoom(18.0f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
			}
			if (searchnum == 1) {
				Log.i("tag", mlocation.getLatitude() + "++++");
				Log.i("tag", mlocation.getLongitude() + "----");
				// Only the first fix triggers a load here; refreshes and paging handle later
				// loads.
				getData();
				searchnum++;
			}

		}
	}

	public class CloudShopAdapter extends BaseAdapter {

		class ViewHolder {

			TextView tv_clould_itemicon;// icon
			TextView tv_clould_itemtitle,tv_clould_km; // 标题, 距离
			TextView tv_clould_itemintegral,
					tv_clould_save,tv_clould_itemintegralnum; // 会员优惠, 储值状态
			
		}

		@Override
		public int getCount() {

			// The row count follows cloudStoreList directly; handler calls notifyDataSetChanged
			// after each change.
			return cloudStoreList.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			// Ids are the row positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// 获取屏幕显示参数
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// 密度
			int densityDpi = metrics.densityDpi;

			ViewHolder viewHolder = null;
			// A new row is inflated only when none is recycled, and its views are cached in a
			// ViewHolder kept as the row's tag.
			if (convertView == null) {

				convertView = LayoutInflater.from(CloudShopActivity.this)
						.inflate(R.layout.item_cloudshop, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_clould_itemicon = (TextView) convertView
						.findViewById(R.id.tv_clould_itemicon);
				viewHolder.tv_clould_itemtitle = (TextView) convertView
						.findViewById(R.id.tv_clould_itemtitle);
				viewHolder.tv_clould_itemintegral = (TextView) convertView
						.findViewById(R.id.tv_clould_itemintegral);
				viewHolder.tv_clould_itemintegralnum = (TextView) convertView
						.findViewById(R.id.tv_clould_itemintegralnum);
				viewHolder.tv_clould_save = (TextView) convertView
						.findViewById(R.id.tv_clould_save);
				
				viewHolder.tv_clould_km = (TextView) convertView
						.findViewById(R.id.tv_clould_km);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			CloudStore cloudStore = cloudStoreList.get(position);
			// 赋值
			viewHolder.tv_clould_itemicon.setText(""+cloudStore.getCompName().substring(0, 1));
			viewHolder.tv_clould_itemtitle.setText("" + cloudStore
					.getCompName());
			viewHolder.tv_clould_itemintegral.setText("" + cloudStore
					.getVipPrivilege());
			viewHolder.tv_clould_itemintegral.setTextSize(22);
			// Both branches set every visibility because recycled rows keep the previous store's
			// state; INVISIBLE keeps the space taken by the number view.
			if (cloudStore.isVip()) {
				viewHolder.tv_clould_save.setVisibility(View.VISIBLE);
				viewHolder.tv_clould_itemintegralnum.setVisibility(View.INVISIBLE);
				viewHolder.tv_clould_save.setText("已加入会员");
			}else{
				viewHolder.tv_clould_save.setVisibility(View.VISIBLE);
				viewHolder.tv_clould_itemintegralnum.setVisibility(View.VISIBLE);
				viewHolder.tv_clould_save.setText("可储值");
			}
			viewHolder.tv_clould_km.setText(cloudStore.getCompDistance());
			
			// Reset to yellow first so a recycled row drops its old colour; positions 0, 3, 6 are
			// yellow, 1, 4 blue, and 2, 5 red.
			viewHolder.tv_clould_itemicon.setBackgroundResource(R.drawable.integralexchange_icon_yellow);
			if (position%3==1) {
				viewHolder.tv_clould_itemicon.setBackgroundResource(R.drawable.integralexchange_icon_blue);
			}else if (position%3==2) {
				viewHolder.tv_clould_itemicon.setBackgroundResource(R.drawable.integralexchange_icon_red);
			}
			return convertView;
		}

	}

}
