/*
 * Pairs a category name with a long count of matching entries.
 */
package cn.melvoto.api.jjud.bean;

/**
 * 搜索分类
 */
public class Cate {
	private String name;
	private long count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}
}
