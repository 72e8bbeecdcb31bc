/*
 * Home-page recommended goods item with getters only. With no setters or constructor arguments,
 * its fields can only be set reflectively, as JSON mappers do.
 */
package com.galmevex.bean;

/**
 * 首页推荐商品
 */
public class IndexGoodsBean {
	private long phaseId;
	private String goodsName;
	private String goodsImg;

	public long getPhaseId() {
		return phaseId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsImg() {
		return goodsImg;
	}
}
