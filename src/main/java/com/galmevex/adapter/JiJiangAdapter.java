/*
 * Turns the phase goods list inside a JiJiangBean into grid cells for a JiJiangFragment. Each cell
 * shows the item's name, favourite count and phase price in 乐圆. Tapping a cell's ll_select area
 * calls the fragment's guan method with the phase id and an action chosen from myFav. Images load
 * through Glide, or fall back to one of four local backgrounds.
 */
package com.galmevex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmevex.R;
import com.galmevex.bean.JiJiangBean;
import com.galmevex.fragment.JiJiangFragment;
import com.galmevex.utils.StringUtils;

/**
 * 即将揭晓(云兑)商品适配器
 */
public class JiJiangAdapter extends BaseAdapter {
	private JiJiangFragment fragment;
	private JiJiangBean bean;

	public JiJiangAdapter(JiJiangFragment fragment, JiJiangBean bean) {
		this.fragment = fragment;
		this.bean = bean;
	}

	@Override
	public int getCount() {
		return bean.phaseGoodsBean.size();
	}

	@Override
	public Object getItem(int position) {
		return bean.phaseGoodsBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getCount and getView read bean.phaseGoodsBean directly, so that list must not be null.
		// Changes to it show only after notifyDataSetChanged.
		final JiJiangBean.JiJiang item = bean.phaseGoodsBean.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(
					R.layout.zhuojiang_shop_gridview_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.spname);
			holder.miNum = (TextView) convertView.findViewById(R.id.pinglun);
			holder.favNum = (TextView) convertView.findViewById(R.id.xiaoliang);
			holder.imageView = (ImageView) convertView.findViewById(R.id.ic_image);
			holder.ll_select = (LinearLayout) convertView.findViewById(R.id.ll_select);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.name.setText(item.goodsName);
		holder.favNum.setText(item.favCount + "人");
		holder.miNum.setText(StringUtils.getJMTNum(item.phasePrice + "") + "乐圆");
		// The listener is set on every bind, not only when the holder is made, so a recycled cell
		// acts on its current item.
		holder.ll_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1: 已关注->取消关注, 2: 未关注->关注
				fragment.guan(item.phaseId, item.myFav == 0 ? 2 : 1);
			}
		});
		// A missing image may arrive as null or as the text "null"; both take the local fallback.
		if (item.goodsImg != null && !"null".equals(item.goodsImg)) {
			Glide.with(fragment.getActivity().getApplicationContext())
					.load("https://www.shop.example" + item.goodsImg)
					.dontAnimate().placeholder(R.drawable.icon_default)
					.error(R.drawable.img_temp).into(holder.imageView);
		} else {
			// Clearing stops any Glide load still pending for this recycled view from replacing
			// the fallback. The fallback rotates by position: position 6 gives 6 % 4 = 2, which
			// picks zhuo_shop_bg3.
			Glide.clear(holder.imageView);
			switch (position % 4) {
			case 0:
				holder.imageView.setImageResource(R.drawable.zhuo_shop_bg1);
				break;
			case 1:
				holder.imageView.setImageResource(R.drawable.zhuo_shop_bg2);
				break;
			case 2:
				holder.imageView.setImageResource(R.drawable.zhuo_shop_bg3);
				break;
			default:
				holder.imageView.setImageResource(R.drawable.zhuo_shop_bg4);
				break;
			}
		}
		return convertView;
	}

	private class Holder {
		TextView name;
		TextView miNum;
		TextView favNum;
		ImageView imageView;
		LinearLayout ll_select;
	}
}
