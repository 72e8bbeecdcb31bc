/*
 * Renders each entry of ParkShowBean.shais as a row with the poster's avatar, mobile, date, text
 * and up to four photos. On every bind all four photo slots are first cleared. The switch on
 * imgsList's length then loads the first one to four paths into the slots in order. Image paths
 * are relative and get the host prefixed before Glide loads them through the application context.
 */
package com.galmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmevex.R;
import com.galmevex.bean.ParkShowBean;

public class MyParkShowOrderAdapter extends BaseAdapter {

	private Context context;
	private ParkShowBean allShowBean;

	public MyParkShowOrderAdapter(Context mContext, ParkShowBean allShowBean) {
		this.context = mContext;
		this.allShowBean = allShowBean;
	}

	@Override
	public int getCount() {
		// The row count is the size of shais, and the entry for a row is taken at the same index.
		return allShowBean.shais.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Holds the four photo slots and the poster's views, found once per inflated row and kept in
	 * its tag.
	 */
	private class Holder {
		ImageView imView1;
		ImageView imView2;
		ImageView imView3;
		ImageView imView4;
		// 用户信息
		TextView phone;
		TextView content;
		TextView date;

		ImageView imageView;//用户图像
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {

		final Holder holder;
		// Every view below is rebound from this entry.
		final ParkShowBean.ShowBean show = allShowBean.shais.get(pos);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_park_showdan_item, null);
			holder = new Holder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.user_image);
			holder.phone = (TextView) convertView.findViewById(R.id.textView1);
			holder.date = (TextView) convertView.findViewById(R.id.status);
			holder.content = (TextView) convertView
					.findViewById(R.id.storename);
			holder.imView1 = (ImageView) convertView.findViewById(R.id.image1);
			holder.imView2 = (ImageView) convertView.findViewById(R.id.image2);
			holder.imView3 = (ImageView) convertView.findViewById(R.id.image3);
			holder.imView4 = (ImageView) convertView.findViewById(R.id.image4);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.phone.setText(show.winMobile);
		holder.date.setText(show.createDate);
		holder.content.setText(show.content);

		// The avatar path comes from winImg; a failed load shows img_temp.
		Glide.with(context.getApplicationContext())
		.load("https://www.shop.example" + show.winImg)
		.error(R.drawable.img_temp)
		.into(holder.imageView);
		// Loading a null model into each slot cancels any pending load and empties it, so a
		// recycled row keeps no photos from a previous entry in slots this entry does not fill.
		for (ImageView iv : new ImageView[] { holder.imView1, holder.imView2, holder.imView3, holder.imView4 }) {
			Glide.with(context.getApplicationContext()).load((String) null).into(iv);
		}
		// Each case fills slots from index 0 upward: a length of 2 fills imView1 and imView2,
		// while imView3 and imView4 stay empty from the clearing above. A null imgsList throws
		// here.
		switch (show.imgsList.length) {
		case 0:
			// No photos, so all four slots stay cleared.
			break;
		case 1:
			// Each photo load shows icon_default while loading and img_temp on failure, with the
			// fade animation turned off.
			Glide.with(context.getApplicationContext())
					.load("https://www.shop.example" + show.imgsList[0])
					.dontAnimate()
					.placeholder(R.drawable.icon_default)
							.error(R.drawable.img_temp) 
							.into(holder.imView1);
			break;
		case 2:
			Glide.with(context.getApplicationContext())
					.load("https://www.shop.example" + show.imgsList[0])
					.dontAnimate()
					.placeholder(R.drawable.icon_default)
							.error(R.drawable.img_temp) 
							.into(holder.imView1);
			Glide.with(context.getApplicationContext())
					.load("https://www.shop.example" + show.imgsList[1])
					.dontAnimate()
					.placeholder(R.drawable.icon_default)
							.error(R.drawable.img_temp) 
							.into(holder.imView2);
			break;
		case 3:
			Glide.with(context.getApplicationContext())
					.load("https://www.shop.example" + show.imgsList[0])
					.dontAnimate()
					.placeholder(R.drawable.icon_default)
							.error(R.drawable.img_temp) 
							.into(holder.imView1);
			Glide.with(context.getApplicationContext())
					.load("https://www.shop.example" + show.imgsList[1])
					.dontAnimate()
					.placeholder(R.drawable.icon_default)
							.error(R.drawable.img_temp) 
							.into(holder.imView2);
			Glide.with(context.getApplicationContext())
					.load("https://www.shop.example" + show.imgsList[2])
					.dontAnimate()
					.placeholder(R.drawable.icon_default)
							.error(R.drawable.img_temp) 
							.into(holder.imView3);
			break;
		case 4:
			Glide.with(context.getApplicationContext())
			.load("https://www.shop.example" + show.imgsList[0])
					.dontAnimate()
					.placeholder(R.drawable.icon_default)
							.error(R.drawable.img_temp) 
							.into(holder.imView1);
			Glide.with(context.getApplicationContext())
			.load("https://www.shop.example" + show.imgsList[1])
					.dontAnimate()
					.placeholder(R.drawable.icon_default)
							.error(R.drawable.img_temp) 
							.into(holder.imView2);
			Glide.with(context.getApplicationContext())
			.load("https://www.shop.example" + show.imgsList[2])
					.dontAnimate()
					.placeholder(R.drawable.icon_default)
							.error(R.drawable.img_temp) 
							.into(holder.imView3);
			Glide.with(context.getApplicationContext())
			.load("https://www.shop.example" + show.imgsList[3])
					.dontAnimate()
					.placeholder(R.drawable.icon_default)
							.error(R.drawable.img_temp) 
							.into(holder.imView4);
			break;

		// More than four photos: only the first four paths are shown and the rest are ignored,
		// e.g. a length of 6 shows indices 0 to 3.
		default:
			Glide.with(context.getApplicationContext())
			.load("https://www.shop.example" + show.imgsList[0])
					.dontAnimate()
					.placeholder(R.drawable.icon_default)
							.error(R.drawable.img_temp) 
							.into(holder.imView1);
			Glide.with(context.getApplicationContext())
			.load("https://www.shop.example" + show.imgsList[1])
					.dontAnimate()
					.placeholder(R.drawable.icon_default)
							.error(R.drawable.img_temp) 
							.into(holder.imView2);
			Glide.with(context.getApplicationContext())
			.load("https://www.shop.example" + show.imgsList[2])
					.dontAnimate()
					.placeholder(R.drawable.icon_default)
							.error(R.drawable.img_temp) 
							.into(holder.imView3);
			Glide.with(context.getApplicationContext())
			.load("https://www.shop.example" + show.imgsList[3])
					.dontAnimate()
					.placeholder(R.drawable.icon_default)
							.error(R.drawable.img_temp) 
							.into(holder.imView4);

			break;
		}

		return convertView;
	}

}
