/*
 * Serializable holder with public fields for one favorited goods entry, with prices and text kept
 * as strings.
 */
package com.galmevex.bean;

import java.io.Serializable;

/**
 * 我的收藏商品
 * 
 */
public class Good implements Serializable {
	public int id;
	public String goodsName;
	public String goodsContent;
	public String goodsHao;
	public String goodsImg;
	public String goodsOrgPrice;
	public String goodsSubTitle;
	public String goodsPrice;
}
