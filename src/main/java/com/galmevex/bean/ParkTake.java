/*
 * Converts PhaseGoods records into Park view objects and appends them to myPhaseGoodsBean,
 * formatting dates, narrowing numbers to int and copying joined-user image lists into arrays.
 */
package com.galmevex.bean;

import cn.melvoto.api.jjud.bean.PhaseGoods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ParkTake {
	 
	public List<Park> myPhaseGoodsBean = new ArrayList<Park>();
	
	public void transforList(List<PhaseGoods> li) {
		// A new formatter is created on each call, so calls do not share formatter state.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (PhaseGoods goods : li) {
			Park p = new Park();
            p.companyAddress=goods.getTakeAddress();
			p.companyName=goods.getCompName();
            // Count, price and id are narrowed to int by cast before being stored.
            p.goodsCount=(int) goods.getPhaseCount();
			p.goodsImg=goods.getImg();
			p.goodsName=goods.getName();
			p.goodsPrice=(int)goods.getPhasePrice();
			p.goodsStatus=goods.getStatus();
			p.id = (int) goods.getId();
			// Park keeps myGold as text, so a count of 3 is stored as "3".
			p.myGold=String.valueOf(goods.getMyCount());
			// publishDate stays null when the source date is null, while publishDateOffset is
			// copied as is.
			if (goods.getPublishDate()!=null) {
				p.publishDate=formatter.format(goods.getPublishDate());
			}
            p.publishDateOffset = goods.getPublishDateOffset();
			// A missing image list gives an empty array, so userImg is never null after this
			// method.
			if (goods.getJoinUserImgs()==null) {
				p.userImg=new String[0];
			}else {
				p.userImg=new String[goods.getJoinUserImgs().size()];
				for (int i = 0; i <goods.getJoinUserImgs().size(); i++) {
					p.userImg[i]=(String) goods.getJoinUserImgs().get(i);
				}
			}
			myPhaseGoodsBean.add(p);
		}
	}
	
}
