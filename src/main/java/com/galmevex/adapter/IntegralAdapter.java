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
import com.galmevex.bean.ItemIntegral;
import com.galmevex.utils.StringUtils;

/**
 * 我的积分-商家列表适配器
 */
public class IntegralAdapter extends BaseAdapter {
	private Context context;
	private ItemIntegral itemIntegral;

	public IntegralAdapter(Context context, ItemIntegral itemIntegral) {
		this.context = context;
		this.itemIntegral = itemIntegral;
	}

	@Override
	public int getCount() {
		return itemIntegral.listCompanyGoldIntergral.size();
	}

	@Override
	public Object getItem(int position) {
		return itemIntegral.listCompanyGoldIntergral.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemIntegral.MlistCompanyGoldIntergral comp = itemIntegral.listCompanyGoldIntergral.get(position);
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
		holder.tv_integral.setVisibility(View.VISIBLE);
		holder.tv_integral.setText("积分：" + StringUtils.getJMTNum(comp.intergralCount));
		holder.tv_gold.setText("已兑乐圆：" + StringUtils.getJMTNum(comp.goldCount));
		holder.tv_num.setText("兑换" + comp.dealCount + "次");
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
