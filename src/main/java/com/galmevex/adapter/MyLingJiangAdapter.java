/*
 * Binds each entry of a LingJiang's goodsPhases list to a my_lingjiang_listview_item row. The row
 * shows publish time, goods name, price, the user's own count, host company and prize-collection
 * address, together with the goods image. Tapping the address area hands the row position back to
 * MyLingJiangActivity.lingJing. Tapping the main layout opens ZhuoShopDetailActivity for that
 * phase. Views are reused through a Holder stored in the row's tag.
 */
package com.galmevex.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmevex.R;
import com.galmevex.bean.LingJiang;
import com.galmevex.ui.MyLingJiangActivity;
import com.galmevex.ui.ZhuoShopDetailActivity;
import com.galmevex.utils.StringUtils;
import com.galmevex.view.CircleImageView;

import net.grobas.view.PolygonImageView;

public class MyLingJiangAdapter extends BaseAdapter {

	private MyLingJiangActivity context;
	private LingJiang liJiang;

	public MyLingJiangAdapter(MyLingJiangActivity mContext, LingJiang liang) {
		super();
		this.context = mContext;
		this.liJiang = liang;
	}

	@Override
	public int getCount() {
		// The row count follows goodsPhases, and each position maps to the entry at the same
		// index.
		return liJiang.goodsPhases.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		final Holder holder;
		
		final LingJiang.Phases phases = liJiang.goodsPhases.get(position);

		if (view == null) {

			holder = new Holder();
			view = LayoutInflater.from(context).inflate(
					R.layout.my_lingjiang_listview_item, null);
			holder.tv_lingjiang = (TextView) view.findViewById(R.id.ling);
			holder.goodName = (TextView) view.findViewById(R.id.storename);
			holder.tv_jia = (TextView) view.findViewById(R.id.textView1);
			holder.tv_tu = (TextView) view.findViewById(R.id.textView2);
			holder.tv_comnyName = (TextView) view.findViewById(R.id.companyName);
			holder.tv_addres = (TextView) view.findViewById(R.id.addres);
			holder.tv_juli = (TextView) view.findViewById(R.id.juli);
			holder.tv_time = (TextView) view.findViewById(R.id.time);
			holder.image = (PolygonImageView) view
					.findViewById(R.id.iv_tupian);
			holder.userImage = (CircleImageView) view
					.findViewById(R.id.user_image);
			holder.relative = (LinearLayout) view.findViewById(R.id.relative);
			holder.rl_address = (RelativeLayout) view
					.findViewById(R.id.rl_address);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		
		holder.tv_time.setText("揭晓时间：" + phases.publishDate);
		// An empty listener still makes the time text clickable, so taps on it are taken by this
		// handler, which does nothing.
		holder.tv_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		holder.goodName.setText(phases.goodsName);
		holder.tv_jia.setText(StringUtils.getJMTNum(phases.phasePrice) + "乐圆");
		// getJMTNum is given text here, so myCount is concatenated into a string first.
		holder.tv_tu.setText(StringUtils.getJMTNum(phases.myCount + "") + "乐圆");
		holder.tv_comnyName.setText("主办商家：" + phases.companyName);
		holder.tv_addres.setText("领奖地址：" + phases.takeAddress);

		// Loads through the application context and skips the memory cache; the target is looked
		// up again by id and is the same view held in holder.image.
		Glide.with(context.getApplicationContext())
				.load("https://www.shop.example" + phases.goodsImg)
				.error(R.drawable.img_temp)  
				.skipMemoryCache(true)  
				.into((PolygonImageView) view.findViewById(R.id.iv_tupian));
		

		// Storing the position on the view lets the handler read, at click time, the index of the
		// row this recycled view shows now.
		holder.rl_address.setTag(position);
		holder.rl_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int iii=(Integer) v.getTag();
				context.lingJing(iii);

			}
		});
		holder.relative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phase used here is the one bound in this call; the listener is replaced on
				// every bind, so it stays in step with the row.
				String id = phases.phaseId;
				Intent intent = new Intent(context,
						ZhuoShopDetailActivity.class);
				intent.putExtra("id", id);
				context.startActivity(intent);
				// Called right after startActivity so the trans_in and trans_out animations apply
				// to this transition.
				context.overridePendingTransition(R.anim.trans_in,
						R.anim.trans_out);

			}
		});

		return view;
	}

	private class Holder {
		private TextView goodName;
		private TextView tv_jia;
		private TextView tv_tu;
		private TextView tv_comnyName;
		private TextView tv_addres;
		private TextView tv_juli;
		private TextView tv_lingjiang;
		private TextView tv_time;
		private RelativeLayout rl_address;
		private LinearLayout relative;
		private PolygonImageView image;
		private CircleImageView userImage;

	}
}
