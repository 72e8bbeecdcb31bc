/*
 * Turns ShaiBean records into display rows: transformList formats each creation date, copies the
 * image list into an array and appends one ShowBean per record to shais.
 */
package com.galmevex.bean;

import cn.melvoto.api.jjud.bean.ShaiBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ParkShowBean {

	public List<ShowBean> shais = new ArrayList<ParkShowBean.ShowBean>();

    /**
     * One formatter is shared by every transformList call on this instance; the pattern prints
     * 24-hour time with seconds.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public class ShowBean {
		public String goodsId;
		public String winImg ;
		public String winMobile;
		public String createDate ;
		public String[] imgsList;
		public String content ;
	}

	/**
	 * Appends to shais without clearing it, keeping the order of the input list.
	 */
	public void transformList(List<ShaiBean> list) {
		for (ShaiBean shaiBean : list) {
			ShowBean show = new ShowBean();
			show.content = shaiBean.getContent();
			// The date goes straight to format with no null check, so a record with a null
			// creation date throws instead of leaving createDate empty.
			show.createDate = formatter.format(shaiBean.getCreateDate());
			show.goodsId = String.valueOf(shaiBean.getId());
			// The array is sized from getImgs(), and each element is cast to String, so a
			// non-String element throws ClassCastException.
			show.imgsList = new String[shaiBean.getImgs().size()];
			for (int i = 0; i < shaiBean.getImgs().size(); i++) {
				show.imgsList[i] = (String) shaiBean.getImgs().get(i);
			}
			show.winImg = shaiBean.getUserImg();
			show.winMobile = shaiBean.getUserMobile();
			shais.add(show);
		}
	}

}
