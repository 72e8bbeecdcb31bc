/*
 * Fills company rows on the points screen from an ItemIntegral: the logo and name through
 * showCompany, plus the formatted points, the exchanged amount and the number of exchanges.
 */
package com.galmevex.adapter;

import android.content.Context;
import android.view.View;

import com.galmevex.bean.ItemIntegral;
import com.galmevex.utils.StringUtils;

/**
 * 我的积分-商家列表适配器
 */
public class IntegralAdapter extends CompanyGoldAdapter<ItemIntegral.MlistCompanyGoldIntergral> {

	public IntegralAdapter(Context context, ItemIntegral itemIntegral) {
		super(context, itemIntegral.listCompanyGoldIntergral);
	}

	@Override
	protected void bind(ViewHolder holder, ItemIntegral.MlistCompanyGoldIntergral comp) {
		showCompany(holder, comp.companyLogo, comp.companyName);
		// Made visible on every bind, since CompanyGoldAdapter leaves this view's visibility to
		// the subclass.
		holder.tv_integral.setVisibility(View.VISIBLE);
		holder.tv_integral.setText("积分：" + StringUtils.getJMTNum(comp.intergralCount));
		holder.tv_gold.setText("已兑乐圆：" + StringUtils.getJMTNum(comp.goldCount));
		// For example, dealCount 3 shows "兑换3次".
		holder.tv_num.setText("兑换" + comp.dealCount + "次");
	}
}
