/*
 * Converts API Company records into mcomps rows for a store list, encoding the integral, red
 * packet and gold-consumption flags as "1" or "0" strings. pageIndex and type are not touched by
 * transformList.
 */
package com.galmevex.bean;

import java.util.ArrayList;
import java.util.List;

public class ItemStoreList {
	public int pageIndex;
	public List<mcomps> comps = new ArrayList<mcomps>();
	public String type;

	public class mcomps {
		public String id;// id
		public String logo1;// logo
		public String companyName;// 公司名字
		public String fav_count;// 收藏数
		public String address;// 公司地址
		public String send_mi;// 送小米数
		public String pay_for_gold;// 是否金币消费（1是）
		public String packet;// 是否有红包
		public String card_temp;// 是否有积分
	}

	
	public void transformList(List<cn.melvoto.api.jjud.bean.Company> list) {
		for(cn.melvoto.api.jjud.bean.Company c:list){
			mcomps s = new mcomps();
			s.companyName = c.getName();
			s.address = c.getAddress();
			s.id = String.valueOf(c.getId());
			s.logo1 = c.getLogo();
			// getSendMiCount must be non-null, since toString is called on it directly.
			s.send_mi = c.getSendMiCount().toString();
			if(c.isHasIntergral()){
				s.card_temp = "1";
			}else{
				s.card_temp = "0";
			}
			if(c.isHasPakcet()){
				s.packet = "1";
			}else{
				s.packet = "0";
			}
			if(c.isHasConsume()){
				s.pay_for_gold = "1";
			}else{
				s.pay_for_gold = "0";
			}
			// fav_count is filled from getCount.
			s.fav_count = String.valueOf(c.getCount());
			comps.add(s);
		}
	}
}
