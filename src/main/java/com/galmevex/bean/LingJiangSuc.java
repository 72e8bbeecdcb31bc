/*
 * Serializable holder for a successful claim: the phase code, date, count and the seller as a
 * Company.
 */
package com.galmevex.bean;

import java.io.Serializable;

public class LingJiangSuc implements Serializable {
	public LinSuc goodsPhase;// 领奖成功

	public class LinSuc implements Serializable {
		public String code;// 期数code
		public String createDate;// 领奖日期
		public String myCount;// 领取份数
		public Company company;// 商家信息
	}
}
