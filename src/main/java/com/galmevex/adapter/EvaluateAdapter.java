/*
 * Shows every review in an Evaluate's pingJia list: the reviewer's avatar and name, a rating, the
 * text, the date, the chosen spec and any attached photos. Rows are recycled through a ViewHolder,
 * while the photo strip is rebuilt from scratch on each bind.
 */
package com.galmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmevex.R;
import com.galmevex.bean.Evaluate;
import com.galmevex.utils.DensityUtil;

/**
 * 商品全部评价适配器
 */
public class EvaluateAdapter extends BaseAdapter {
	private Context context;
	private Evaluate evaluate;

	public EvaluateAdapter(Context context, Evaluate evaluate) {
		this.context = context;
		this.evaluate = evaluate;
	}

	@Override
	public int getCount() {
		return evaluate.pingJia.size();
	}

	@Override
	public Object getItem(int position) {
		return evaluate.pingJia.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Evaluate.PingjiaItem item = evaluate.pingJia.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_evaluate, null);
			holder = new ViewHolder();
			holder.usericon = (ImageView) convertView.findViewById(R.id.usericon);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.rat_bar = (RatingBar) convertView.findViewById(R.id.rat_bar);
			holder.tv_evaluate = (TextView) convertView.findViewById(R.id.tv_evaluate);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_specName = (TextView) convertView.findViewById(R.id.tv_specName);
			holder.ll_imgs = (LinearLayout) convertView.findViewById(R.id.ll_imgs);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null or empty avatar path sets the default icon without a network request, which also
		// clears a recycled row's image; otherwise Glide loads it and falls back to the same icon.
		if (item.winImg == null || "".equals(item.winImg)) {
			holder.usericon.setImageResource(R.drawable.icon_userdefault);
		} else {
			Glide.with(context).load("https://www.shop.example" + item.winImg).dontAnimate()
					.error(R.drawable.icon_userdefault).into(holder.usericon);
		}
		// winMobile is what is shown in the name field.
		holder.tv_user_name.setText(item.winMobile);
		holder.tv_evaluate.setText(item.content);
		holder.tv_date.setText(item.createDate);
		holder.tv_specName.setText(item.specName);
		try {
			// score arrives as text: "4.5" gives 4.5 stars, while null or "abc" makes parseFloat
			// throw, and the catch resets the bar to 0 so a recycled row's rating does not linger.
			holder.rat_bar.setRating(Float.parseFloat(item.score));
		} catch (Exception e) {
			holder.rat_bar.setRating(0);
		}
		// 评价晒图
		holder.ll_imgs.removeAllViews();
		if (item.imgsList != null) {
			// One square size for every photo in the row, computed once from 60 through
			// DensityUtil rather than per image.
			int size = DensityUtil.dip2px(context, 60);
			for (String img : item.imgsList) {
				ImageView iv = new ImageView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
				lp.rightMargin = DensityUtil.dip2px(context, 5);
				iv.setLayoutParams(lp);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				Glide.with(context).load("https://www.shop.example" + img).dontAnimate()
						.placeholder(R.drawable.icon_default).error(R.drawable.img_temp).into(iv);
				holder.ll_imgs.addView(iv);
			}
		}
		// Hides the strip when nothing was added, which covers both a null imgsList and an empty
		// one.
		holder.ll_imgs.setVisibility(holder.ll_imgs.getChildCount() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		ImageView usericon;
		TextView tv_user_name;
		RatingBar rat_bar;
		TextView tv_evaluate;
		TextView tv_date;
		TextView tv_specName;
		LinearLayout ll_imgs;
	}
}
