/*
 * Binds each merchant entry of an ItemSpend to the shared CompanyGoldAdapter row. Logo and name go
 * through showCompany, the integral field is hidden, the collected gold is formatted by
 * StringUtils.getJMTNum, and the consumption count is shown.
 */
package com.galmevex.adapter;

import android.content.Context;
import android.view.View;

import com.galmevex.bean.ItemSpend;
import com.galmevex.utils.StringUtils;

/**
 * 我的消费(消费返乐圆)-商家列表适配器
 */
public class SpendAdapter extends CompanyGoldAdapter<ItemSpend.mlistCompanyGoldIntergral> {

	public SpendAdapter(Context context, ItemSpend itemSpend) {
		super(context, itemSpend.listCompanyGoldIntergral);
	}

	@Override
	protected void bind(ViewHolder holder, ItemSpend.mlistCompanyGoldIntergral comp) {
		showCompany(holder, comp.companyLogo, comp.companyName);
		holder.tv_integral.setVisibility(View.GONE);
		holder.tv_gold.setText("已领乐圆：" + StringUtils.getJMTNum(comp.goldCount));
		holder.tv_num.setText("消费" + comp.dealCount + "次");
	}
}
