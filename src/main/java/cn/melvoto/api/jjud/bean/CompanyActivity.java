/*
 * Pairs a line of activity text with an int weight.
 */
package cn.melvoto.api.jjud.bean;

/**
 * 商家活动
 */
public class CompanyActivity {
	private String content;
	private int weight;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
}
