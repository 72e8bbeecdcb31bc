/*
 * Converts PhaseGoods records into ParkOver rows in the same way as ParkTake, but myGold stays
 * numeric and each row also carries the winner's image and mobile number.
 */
package com.galmevex.bean;

import cn.melvoto.api.jjud.bean.PhaseGoods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 抢购纪录
 */
public class ParkTakeOver {

	public List<ParkTakeOver.ParkOver> myPhaseGoodsBean = new ArrayList<ParkTakeOver.ParkOver>();

	/**
	 * Appends one ParkOver per record to myPhaseGoodsBean, in input order, without clearing the
	 * list first.
	 */
	public void transforList(List<PhaseGoods> li) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (PhaseGoods goods : li) {
			ParkOver p = new ParkOver();
			p.companyAddress = goods.getTakeAddress();
			p.companyName = goods.getCompName();
			p.goodsCount = (int) goods.getPhaseCount();
			p.goodsImg = goods.getImg();
			p.goodsName = goods.getName();
			// The price is cast to int before it is stored in the float field, so the stored value
			// is always a whole number.
			p.goodsPrice = (int) goods.getPhasePrice();
			p.goodsStatus = goods.getStatus();
			p.id = (int) goods.getId();
			p.myGold = (int) goods.getMyCount();
			if (goods.getPublishDate() != null) {
				p.publishDate = formatter.format(goods.getPublishDate());
			}
			// A null image list becomes an empty array rather than null.
			if (goods.getJoinUserImgs() == null) {
				p.userImg = new String[0];
			} else {
				p.userImg = new String[goods.getJoinUserImgs().size()];
				for (int i = 0; i < goods.getJoinUserImgs().size(); i++) {
					p.userImg[i] = (String) goods.getJoinUserImgs().get(i);
				}
			}
			// The winner fields come from the record's user image and user mobile.
			p.winnerImg = goods.getUserImg();
			p.winnerPhone = goods.getUserMobile();
			myPhaseGoodsBean.add(p);
		}
	}

	/**
	 * Non-static inner class, so each instance needs an enclosing ParkTakeOver; transforList
	 * creates them through this.
	 */
	public class ParkOver {
		public int id;
		public String goodsImg;
		public String companyName;
		public float goodsPrice;
		public String goodsName;
		public String goodsStatus;
		public int goodsCount;
		public int myGold;
		public String publishDate;
		public String companyAddress;
		public String[] userImg;
		public String winnerImg;
		public String winnerPhone;
	}
}
