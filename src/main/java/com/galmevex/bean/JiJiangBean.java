/*
 * Converts API PhaseGoods into JiJiang rows, narrowing the counts to int and mapping the favorited
 * flag to 1 or 0 in myFav.
 */
package com.galmevex.bean;

import cn.melvoto.api.jjud.bean.PhaseGoods;

import java.util.ArrayList;
import java.util.List;

public class JiJiangBean {
	public List<JiJiang> phaseGoodsBean = new ArrayList<JiJiangBean.JiJiang>();
	public class JiJiang{
		public String goodsName;
		public String phaseId;
		public String goodsImg;
		public int favCount;
		public int phaseCount;
		public int myCount;
		public float phasePrice;
		public int myFav;//是否收藏
	}
	/**
	 * Appends to phaseGoodsBean in input order without clearing it.
	 */
	public void transformList(List<PhaseGoods> result) {
		for (PhaseGoods r : result) {
			JiJiang j = new JiJiang();
			j.favCount = r.getFav_count();
			j.goodsImg = r.getImg();
			j.goodsName = r.getName();
			// Counts are narrowed to int by a cast.
			j.myCount = (int) (r.getMyCount());
			j.phaseCount = (int) (r.getPhaseCount());
			j.phaseId = String.valueOf(r.getId());
			j.phasePrice = r.getPhasePrice();
			if(r.isFaved()){
				j.myFav = 1;
			}else{
				j.myFav = 0;
			}
			phaseGoodsBean.add(j);
		}
	}
}
