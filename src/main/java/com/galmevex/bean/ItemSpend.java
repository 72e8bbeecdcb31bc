/*
 * Page of per-company gold spending: transformList appends one row per IntergralCompanyData,
 * holding the name, logo, id, deal count and gold count as strings. The paging fields are left to
 * the caller.
 */
package com.galmevex.bean;

import cn.melvoto.api.jjud.bean.IntergralCompanyData;

import java.util.ArrayList;
import java.util.List;

public class ItemSpend {
	//当前页数
	public String pageIndex;
	//每页条数
	public String limit;
	//消费积分数
	public String total;
	//总页数
	public String pageCount;
	public List<mlistCompanyGoldIntergral> listCompanyGoldIntergral = new ArrayList<mlistCompanyGoldIntergral>();
	public class mlistCompanyGoldIntergral{
		//金币数
		public String goldCount;
		//公司名称
		public String companyName;
		//公司logo
		public String companyLogo;
		//公司id
		public String companyId;
		//小米品牌公司数量
		public String dealCount;
	}
	public void transformList(List<IntergralCompanyData> list) {
		for(IntergralCompanyData iData:list){
			mlistCompanyGoldIntergral s = new mlistCompanyGoldIntergral();
			s.companyName = iData.getCompName();
			// getGoldCount must be non-null because toString is called on it, while the company id
			// goes through String.valueOf and becomes "null" when absent.
			s.goldCount = iData.getGoldCount().toString();
			s.dealCount = String.valueOf(iData.getDealCount());
			s.companyLogo = iData.getCompLogo();
			s.companyId = String.valueOf(iData.getCompId());
			listCompanyGoldIntergral.add(s);
		}
	}
}
