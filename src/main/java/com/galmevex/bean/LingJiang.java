/*
 * Serializable list of Phases rows built from API PhaseGoods. Price and id become strings, the
 * publish date becomes yyyy-MM-dd HH:mm:ss text, and the seller contact and pickup details are
 * copied over.
 */
package com.galmevex.bean;

import cn.melvoto.api.jjud.bean.PhaseGoods;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LingJiang implements Serializable {
	public List<Phases> goodsPhases = new ArrayList<Phases>();

	public class Phases implements Serializable {

		public long compId;

		public String goodsName;

		public String goodsImg;

		public String phaseId;

		public int myCount;

		public String phasePrice;

		public String publishDate;

		public String companyName;

		public String takeAddress;// 取货地址

		public String userMobile; // 商家手机

		public String userImg; // 商家头像

		public String phaseCode;// 期数code
	}

	public Phases phases = new Phases();

	public void transforList(List<PhaseGoods> goods) {
		// A new formatter is made on each call, so no formatter state is shared between instances
		// or calls.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		for (PhaseGoods p : goods) {
			Phases g = new Phases();
			g.companyName = p.getCompName();
			g.phasePrice = String.valueOf(p.getPhasePrice());
			g.phaseId = String.valueOf(p.getId());
			g.myCount = (int) p.getMyCount();
			g.goodsImg = p.getImg();
			g.goodsName = p.getName();
			// The date is formatted only when present; otherwise publishDate stays null.
			if(p.getPublishDate()!=null){
				g.publishDate = formatter.format(p.getPublishDate());
			}
			g.takeAddress = p.getTakeAddress();
			g.userImg = p.getUserImg();
			g.userMobile = p.getUserMobile();
			g.phaseCode = p.getPhaseCode();
			// compId stays a long, unlike phaseId, which becomes a string.
			g.compId = p.getCompId();
			goodsPhases.add(g);
		}
	}

}
