/*
 * Collects a store's detail for display. transforCompany copies company fields and turns three
 * boolean features into "1"/"0" flags. transforActivities, transforCardTemps and transforGold each
 * append converted entries to their own list without clearing it. mcardTemps and mcompanyGolds
 * order themselves by the whole-number part of a numeric string, so those lists can be sorted with
 * Collections.sort.
 */
package com.galmevex.bean;

import cn.melvoto.api.jjud.bean.CompanyActivity;
import cn.melvoto.api.jjud.bean.CompanyGold;
import cn.melvoto.api.jjud.bean.IntergralTemp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StoreDetail {
	/**
	 * pay_for_gold, cardTemp and packet are null until transforCompany sets each of them to "1" or
	 * "0".
	 */
	public String pay_for_gold;
	public String cardTemp;
	public String packet;
	public List<mactivities> activities = new ArrayList<StoreDetail.mactivities>();
	public List<mcardTemps> cardTemps = new ArrayList<StoreDetail.mcardTemps>();
	public List<mcompanyGolds> companyGolds = new ArrayList<StoreDetail.mcompanyGolds>();
	public mcompany company = new mcompany();
	public morder order = new morder();

	public class mactivities {
		public String companyName;
		public String content;
		public String id;
		public String compId;
		public String status;
		public String createDate;
		public String weight;
	}

	/**
	 * Copies only content and weight; weight becomes text, e.g. 5 becomes "5".
	 */
	public void transforActivities(List<CompanyActivity> activityList) {

		for (CompanyActivity a : activityList) {
			mactivities ma = new mactivities();
			ma.content = a.getContent();
			ma.weight = String.valueOf(a.getWeight());
			activities.add(ma);
		}
	}

	public class mcardTemps implements Comparable {
		public String companyName;
		public String createDate;
		public String intergralCount;
		public String goldCount;
		public String status;
		public String id;
		public String compId;
		public String creatorId;
		public String weight;

		/**
		 * Parses both intergralCount strings with BigDecimal and keeps only the whole-number part,
		 * so "10.8" against "10" gives 0 and "9" against "10" gives a negative result; a null or
		 * non-numeric count throws.
		 */
		@Override
		public int compareTo(Object arg0) {
			mcardTemps sdto = (mcardTemps) arg0;
			int otherAge = new BigDecimal(sdto.intergralCount).intValue();

			return Integer.valueOf(new BigDecimal(intergralCount).intValue()).compareTo(
					Integer.valueOf(otherAge));

		}
	}

	public void transforCardTemps(List<IntergralTemp> intergralTemps) {

		for (IntergralTemp a : intergralTemps) {
			mcardTemps mt = new mcardTemps();
			// Entries with no integral count are skipped, so every mcardTemps in cardTemps has a
			// non-null intergralCount for compareTo.
			if (a.getIntergralCount() != null) {
				mt.intergralCount = a.getIntergralCount().toString();
				mt.goldCount = a.getGoldCount().toString();
				cardTemps.add(mt);
			}
		}
	}

	public class mcompanyGolds implements Comparable {
		public String id;
		public String sysUserId;
		public String content;
		public String createDate;
		public String startDate;
		public String endDate;
		public String goldRate;
		public String status;
		public String silverRate;

		@Override
		public int compareTo(Object arg0) {
			mcompanyGolds sdto = (mcompanyGolds) arg0;
			int otherAge = new BigDecimal(sdto.goldRate).intValue();

			return Integer.valueOf(new BigDecimal(goldRate).intValue()).compareTo(
					Integer.valueOf(otherAge));

		}

	}

	public void transforGold(List<CompanyGold> companyGoldsList) {
		for (CompanyGold a : companyGoldsList) {
			mcompanyGolds mg = new mcompanyGolds();
			mg.content = a.getContent();
			// goldRate stores String.valueOf of the rate, and compareTo parses that text back into
			// a number.
			mg.goldRate = String.valueOf(a.getRate());
			companyGolds.add(mg);
		}
	}

	public class mcompany {
		public String indexBanner;
		public String companyName;
		public String id;
		public String address;
		public String telePhone;
		public String favCount;
		public long branchCount;
	}

	/**
	 * Overwrites the banner, name, address, phone and branch count on the shared company object,
	 * and sets each feature flag from its boolean, e.g. isHasConsume() true gives pay_for_gold
	 * "1".
	 */
	public void transforCompany(cn.melvoto.api.jjud.bean.Company resultCompany) {
		company.indexBanner = resultCompany.getBanner();
		company.companyName = resultCompany.getName();
		company.address = resultCompany.getAddress();
		company.telePhone = resultCompany.getTelephone();
		if (resultCompany.isHasConsume()) {
			pay_for_gold = "1";
		} else {
			pay_for_gold = "0";
		}
		if (resultCompany.isHasIntergral()) {
			cardTemp = "1";
		} else {
			cardTemp = "0";
		}
		if (resultCompany.isHasPakcet()) {
			packet = "1";
		} else {
			packet = "0";
		}
		company.branchCount = resultCompany.getBranchCount();
	}

	public class morder {
		public String goodsItemId;
		public String allCount;
		public String goodsCounts;
		public String shareOrder;
		public String statusString;
	}
}
