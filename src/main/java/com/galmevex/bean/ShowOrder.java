/*
 * Converts PhaseGoods records into serializable MGood rows in goods, copying the phase code,
 * counts, price and review status.
 */
package com.galmevex.bean;

import cn.melvoto.api.jjud.bean.PhaseGoods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShowOrder {
	public List<MGood> goods = new ArrayList<ShowOrder.MGood>();
	public MGood g = new MGood();

	/**
	 * Appends one MGood per record, in input order, to goods.
	 */
	public void transforList(List<PhaseGoods> li) {
		for (PhaseGoods p : li) {
			// This local g shadows the field g, so the field keeps its own separate MGood and is
			// never changed here.
			MGood g = new MGood();
			g.code=p.getPhaseCode();
			g.companyName=p.getCompName();
			g.count=(int) p.getPhaseCount();
			g.name=p.getName();
			g.img=p.getImg();
			// The numeric phase id is kept as text.
			g.phaseId=String.valueOf(p.getId());
			// Price, count and myCount are narrowed to int by cast.
			g.phasePrice=(int) p.getPhasePrice();
			g.myCount=(int) p.getMyCount();
			g.shaiStatus=p.getShaiStatus();
			goods.add(g);
		}
	}

	public static class MGood implements Serializable {
		public String img;
		public String name;
		public String companyName;
		public String code;
		public int phasePrice;
		public String phaseId;
		public int count;
		public int myCount;
		public String shaiStatus ;
		public String takeDate;
	}
}
