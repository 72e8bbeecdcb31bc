/*
 * Converts API PhaseGoods into Follow rows, each listing the name, image, company, pickup address,
 * counts and price for one followed phase.
 */
package com.galmevex.bean;

import cn.melvoto.api.jjud.bean.PhaseGoods;

import java.util.ArrayList;
import java.util.List;

public class Follows {

	public List<Follow> goods = new ArrayList<Follow>();

	public class Follow {
		public String companyName;
		public String name;
		public String img;
		public int count;
		public int phaseId;
		public int differCount;
		public int favPhaseCounts;
		public float phasePrice;
		public String address;
	}
	
	public void transforList(List<PhaseGoods> list) {
		for (PhaseGoods p : list) {
			Follow g = new Follow();
			g.companyName = p.getCompName();
			// differCount is the phase price minus the phase count, truncated toward zero; for
			// example, a price of 10.5 and a count of 3 give 7.5, stored as 7.
			g.differCount = (int) (p.getPhasePrice() - p
					.getPhaseCount());
			g.count = (int) p.getPhaseCount();
			g.name = p.getName();
			g.img = p.getImg();
			g.favPhaseCounts = p.getFav_count();
			g.phasePrice = p.getPhasePrice();
			g.phaseId = (int) p.getId();
			g.address = p.getTakeAddress();
			goods.add(g);
		}
	}
}
