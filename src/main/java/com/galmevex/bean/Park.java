/*
 * Serializable holder for one phase-goods entry, filled field by field by ParkTake.transforList;
 * publishDate holds formatted text, while publishDateOffset keeps the raw number.
 */
package com.galmevex.bean;

import java.io.Serializable;

public class Park implements Serializable{

	public int id;
	public String goodsImg;
	public String companyName;
	public int goodsPrice;
	public String goodsName;
	public String goodsStatus;
	public int goodsCount;
	public String myGold;
	
	public String publishDate;
	
	public String companyAddress;
	public String[] userImg;
    public long publishDateOffset;

}
