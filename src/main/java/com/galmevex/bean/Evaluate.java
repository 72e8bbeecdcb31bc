/*
 * Turns API review records (ShaiBean) into PingjiaItem rows with string fields. Each creation date
 * is formatted as yyyy-MM-dd HH:mm:ss, and each image list is copied into an array.
 */
package com.galmevex.bean;

import cn.melvoto.api.jjud.bean.ShaiBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Evaluate {
	public String goodId;
	public String total;
	public List<PingjiaItem> pingJia = new ArrayList<Evaluate.PingjiaItem>();

	public class PingjiaItem {
		public String content;
		public String createDate;
		public String goodsId;
		public String fromId;
		public String imgs;
		public String[] imgsList;
		public String score;
		public String winImg;
		public String winMobile;
		public String specName;
	}

	SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	List<String> li = new ArrayList<String>();

	/**
	 * Appends to pingJia in input order; entries already there stay.
	 */
	public void transformList(List<ShaiBean> list) {
		for (ShaiBean result : list) {
			PingjiaItem p = new PingjiaItem();
			p.content = result.getContent();
			// Uses the shared formatter field, so every item gets the same pattern.
			p.createDate = formatter.format(result.getCreateDate());
			p.fromId  = String.valueOf(result.getUserId());
			p.goodsId = String.valueOf(result.getId());
			p.imgs = result.getUserImg();
			// The array is sized from getImgs().size() and filled in the same order, so imgsList
			// mirrors the source list.
			p.imgsList = new String[result.getImgs().size()];
			for(int i =0;i<result.getImgs().size();i++){
				p.imgsList[i] = result.getImgs().get(i);
			}
			p.score = String.valueOf(result.getScore());
			p.specName = result.getSpecName();
			// winImg and imgs both take the user image.
			p.winImg = result.getUserImg();
			p.winMobile = result.getUserMobile();
			pingJia.add(p);
		}
	}
}
