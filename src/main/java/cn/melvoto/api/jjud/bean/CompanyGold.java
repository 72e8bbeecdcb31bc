/*
 * Pairs a line of rule text with an int rate.
 */
package cn.melvoto.api.jjud.bean;

/**
 * 商家送黄金规则
 */
public class CompanyGold {
	private String content;
	private int rate;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}
}
