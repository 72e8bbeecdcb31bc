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
import com.galmevex.bean.ItemSpend;
import com.galmevex.utils.StringUtils;

/**
 * 我的消费(消费返乐圆)-商家列表适配器
 */
public class SpendAdapter extends BaseAdapter {
	private Context context;
	private ItemSpend itemSpend;

	public SpendAdapter(Context context, ItemSpend itemSpend) {
		this.context = context;
		this.itemSpend = itemSpend;
	}

	@Override
	public int getCount() {
		return itemSpend.listCompanyGoldIntergral.size();
	}

	@Override
	public Object getItem(int position) {
		return itemSpend.listCompanyGoldIntergral.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemSpend.mlistCompanyGoldIntergral comp = itemSpend.listCompanyGoldIntergral.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_company_gold, null);
			holder = new ViewHolder();
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_integral = (TextView) convertView.findViewById(R.id.tv_integral);
			holder.tv_gold = (TextView) convertView.findViewById(R.id.tv_gold);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Glide.with(context).load("https://www.shop.example" + comp.companyLogo).dontAnimate()
				.placeholder(R.drawable.icon_default).error(R.drawable.img_temp).into(holder.iv_logo);
		holder.tv_name.setText(comp.companyName);
		holder.tv_integral.setVisibility(View.GONE);
		holder.tv_gold.setText("已领乐圆：" + StringUtils.getJMTNum(comp.goldCount));
		holder.tv_num.setText("消费" + comp.dealCount + "次");
		return convertView;
	}

	class ViewHolder {
		ImageView iv_logo;
		TextView tv_name;
		TextView tv_integral;
		TextView tv_gold;
		TextView tv_num;
	}
}
