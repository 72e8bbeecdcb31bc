/*
 * Page of company gold and integral totals: transformList appends one MlistCompanyGoldIntergral
 * per IntergralCompanyData and turns the numbers into strings. The paging fields are not set by
 * transformList.
 */
package com.galmevex.bean;

import cn.melvoto.api.jjud.bean.IntergralCompanyData;

import java.util.ArrayList;
import java.util.List;

public class ItemIntegral {
	//当前页数
	public String pageIndex;
	//每页条数
	public String limit;
	//消费积分数
	public String total;
	//总页数
	public String pageCount;
	//积分体系
	public List<MlistCompanyGoldIntergral> listCompanyGoldIntergral = new ArrayList<MlistCompanyGoldIntergral>();
	
	public class MlistCompanyGoldIntergral{
			//公司id
		public String companyId;
		//公司名字
		public String companyName;
		//金币数
		public String goldCount;
		//积分总数
		public String intergralCount;
		//小米品牌公司总数
		public String dealCount;
		//公司logo
		public String companyLogo;
	}

	/**
	 * Appends without clearing, so calling it again with the same list repeats the rows.
	 */
	public void transformList(List<IntergralCompanyData> list) {
		for(IntergralCompanyData compData:list){
			MlistCompanyGoldIntergral s = new MlistCompanyGoldIntergral();
			// getIntergralCount, getCompId and getGoldCount must be non-null, since toString is
			// called on each of them directly.
			s.intergralCount = compData.getIntergralCount().toString();
			s.companyId = compData.getCompId().toString();
			s.goldCount = compData.getGoldCount().toString();
			s.companyName = compData.getCompName();
			s.companyLogo = compData.getCompLogo();
			// The deal count goes through String.valueOf instead of toString.
			s.dealCount = String.valueOf(compData.getDealCount());
			listCompanyGoldIntergral.add(s);
		}
	}
}
