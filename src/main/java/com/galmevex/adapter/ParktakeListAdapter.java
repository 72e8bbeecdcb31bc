/*
 * Shows one row per entry of parkTake.myPhaseGoodsBean, with the item's prices, up to four
 * participant avatars and, for items not in LOTTERY status, a live countdown. The constructor
 * starts a background thread that posts a message to handler once a second until mContext is
 * destroyed. Each tick, handler lowers every countdown in list by one second and rewrites the
 * TextView bound to it. When a countdown runs out, handler sends the "myparktake.refresh"
 * broadcast. getView creates those countdown entries, keyed by park id, and rebinds them to
 * whichever recycled row currently shows that park.
 */
package com.galmevex.adapter;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmevex.R;
import com.galmevex.bean.Park;
import com.galmevex.bean.ParkTake;
import com.galmevex.utils.StringUtils;
import com.galmevex.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import net.grobas.view.PolygonImageView;

public class ParktakeListAdapter extends BaseAdapter {
	private Activity mContext;
	private ParkTake parkTake;
	/**
	 * Maps park id to its countdown state. getView adds entries and handler removes them once they
	 * expire.
	 */
	private Map<Integer, Tarms> list=new HashMap<>();

	public ParktakeListAdapter(Activity context, ParkTake parkTake) {
		this.mContext = context;
		this.parkTake = parkTake;
		// onBind is called directly here only to start MyThread. It returns null, and the ticker
		// runs until the activity is destroyed.
		RunTimeService runTimeService = new RunTimeService();
		runTimeService.onBind(new Intent());
	}

	@Override
	public int getCount() {
		return parkTake.myPhaseGoodsBean.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Park at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Park park = parkTake.myPhaseGoodsBean.get(position);
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_parktake_listview_item, null);
			holder = new Holder();
			holder.shopName = (TextView) convertView.findViewById(R.id.storename);
			holder.miNum = (TextView) convertView.findViewById(R.id.textView2);
			holder.comName = (TextView) convertView.findViewById(R.id.textView1);
			holder.allMi = (TextView) convertView.findViewById(R.id.textView4);
			holder.zongMi = (TextView) convertView.findViewById(R.id.textView3);
			holder.nowNum = (TextView) convertView.findViewById(R.id.nownum);
			holder.one = (CircleImageView) convertView.findViewById(R.id.image1);
			holder.two = (CircleImageView) convertView.findViewById(R.id.image2);
			holder.three = (CircleImageView) convertView.findViewById(R.id.image3);
			holder.four = (CircleImageView) convertView.findViewById(R.id.image4);
			holder.staone = (TextView) convertView.findViewById(R.id.statueone);
			holder.ll_status = (LinearLayout) convertView.findViewById(R.id.ll_status);
			holder.status = (TextView) convertView.findViewById(R.id.num_people);
			holder.iv_mypian = (PolygonImageView) convertView.findViewById(R.id.iv_mypian);
			mContext.getResources().getDisplayMetrics();
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.comName.setText(park.companyName);
		holder.shopName.setText(park.goodsName);
		holder.allMi.setText(StringUtils.getJMTNum(park.goodsPrice + "")+ "乐圆");
		// Remaining amount is price minus count. For example, price 100 and count 30 shows 70.
		holder.zongMi.setText(StringUtils.getJMTNum(park.goodsPrice - park.goodsCount + ""));
		holder.miNum.setText(StringUtils.getJMTNum(park.myGold + "") + "乐圆");
		holder.nowNum.setText(StringUtils.getJMTNum(park.goodsCount + ""));

		// All four avatars are hidden first because a recycled row keeps the visibility from its
		// previous item. The loop below reveals only as many as userImg holds.
		holder.one.setVisibility(View.GONE);
		holder.two.setVisibility(View.GONE);
		holder.three.setVisibility(View.GONE);
		holder.four.setVisibility(View.GONE);
		Glide.with(mContext).load("https://www.shop.example" + park.goodsImg).dontAnimate().placeholder(R.drawable.icon_default).error(R.drawable.img_temp).skipMemoryCache(true).into(holder.iv_mypian);

		// Detaches this row's status TextView from any countdown still pointing at it. A recycled
		// row may have shown another park, whose ticks would otherwise overwrite this row's text.
		for (Tarms t : list.values()) {
			if (t.tv == holder.staone) {
				t.tv = null;
			}
		}
		if ("LOTTERY".equals(park.goodsStatus)) {
			holder.ll_status.setVisibility(View.GONE);
			holder.status.setText("( 正在进行中  )");
		} else {
			holder.ll_status.setVisibility(View.VISIBLE);
			holder.staone.setVisibility(View.VISIBLE);
			holder.status.setText("( 正在揭晓  )");
			Tarms tarms = list.get(park.id);
			// A stored countdown takes precedence over publishDateOffset, so rebinding a row does
			// not reset seconds that have already ticked.
			String time1 = time(tarms != null ? tarms.time : park.publishDateOffset);
			// time returns null when the value is zero or negative. In that case the row shows the
			// finished text and no countdown entry is created.
			if (time1==null){
				holder.staone.setText("已揭晓");
			}else{
				if (tarms == null) {
					tarms = new Tarms();
					tarms.time=park.publishDateOffset;
					list.put(park.id,tarms);
				}
				tarms.tv=holder.staone;
				holder.staone.setText(time1);
			}

		}

		// Indices past 3 fall to the default branch, so at most four avatars are shown.
		for (int i = 0; i < park.userImg.length; i++) {
			switch (i) {
				case 0:
					holder.one.setVisibility(View.VISIBLE);
					Glide.with(mContext.getApplicationContext()).load("https://www.shop.example" + park.userImg[i]).error(R.drawable.img_temp).into(holder.one);
					break;
				case 1:
					holder.two.setVisibility(View.VISIBLE);
					Glide.with(mContext.getApplicationContext()).load("https://www.shop.example" + park.userImg[i]).error(R.drawable.img_temp).into(holder.two);
					break;
				case 2:
					holder.three.setVisibility(View.VISIBLE);
					Glide.with(mContext.getApplicationContext()).load("https://www.shop.example" + park.userImg[i]).error(R.drawable.img_temp).into(holder.three);
					break;
				case 3:
					holder.four.setVisibility(View.VISIBLE);
					Glide.with(mContext.getApplicationContext()).load("https://www.shop.example" + park.userImg[i]).error(R.drawable.img_temp).into(holder.four);
					break;
				default:
					break;
			}
		}

		return convertView;
	}


	private class Holder {
		TextView shopName;
		TextView miNum;
		TextView allMi;
		TextView zongMi;
		TextView comName;
		TextView staone;
		TextView status;
		TextView nowNum;
		LinearLayout ll_status;
		PolygonImageView iv_mypian;
		CircleImageView one;
		CircleImageView two;
		CircleImageView three;
		CircleImageView four;
	}
	/**
	 * The expired key is removed only after the loop, because removing from list while iterating
	 * its keySet would throw ConcurrentModificationException.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Integer deletemap=null;
			for (Integer map : list.keySet()) {
				Tarms tarms = list.get(map);
				// A countdown that starts at 2500 ms becomes 1500, then 500, then -500. At that
				// point it broadcasts instead of updating its text.
				tarms.time=tarms.time-1000L;
				if (tarms.time==0||tarms.time<0){
					Intent intent = new Intent();
					deletemap = map;
					intent.setAction("myparktake.refresh");
					mContext.sendBroadcast(intent);
				}else if (tarms.tv!=null){
					tarms.tv.setText(time(tarms.time));
				}
			}
			if (deletemap!=null){
				list.remove(deletemap);
			}
			super.handleMessage(msg);
		}
	};
	class RunTimeService extends Service {

		public class MyThread implements Runnable {

			@Override
			public void run() {
				// Sleeps one second and then posts a message with what=1. Exceptions are
				// swallowed, so the loop keeps going until isDestroyed turns true.
				while (!mContext.isDestroyed()) {
					try {
						Thread.sleep(1000);
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					} catch (Exception e) {
					}
				}

			}
		}

		@Nullable
		@Override
		public IBinder onBind(Intent intent) {

			new Thread(new MyThread()).start();
			return null;
		}
	}

	/**
	 * Holds the remaining milliseconds and the TextView currently showing them. The TextView is
	 * null while no row is bound.
	 */
	private class Tarms{
		long time;
		TextView tv;
	}
	/**
	 * Converts milliseconds to zero-padded HH:MM:SS, or returns null when the value is not
	 * positive. For example, 3,725,000 gives h=1, m=62-60=2 and s=3725-3600-120=5, which formats
	 * as "01:02:05". Hours above 99 print every digit.
	 */
	public String time(long data){
		if(data<=0){
			return null;
		}else{
			long h = data / (1000 * 60 * 60);
			long m = data / (1000 * 60) - 60 * h;
			long s = data / (1000) - 60 * 60 * h - 60 * m;
			String hh = h + "";
			String mm = m + "";
			String ss = s + "";
			if (hh.length() == 1) {
				hh = "0" + hh;
			}if (mm.length() == 1) {
				mm = "0" + mm;
			}if (ss.length() == 1) {
				ss = "0" + ss;
			}
			return hh + ":" + mm + ":" + ss;

		}
	}
}
