/*
 * Holds one topic: its id, name, image and a long count of the products in it.
 */
package cn.melvoto.api.jjud.bean;

/**
 * 专题
 */
public class Topic {
	private long id;
	private String name;
	private String img;
	private long goodsCount;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public long getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(long goodsCount) {
		this.goodsCount = goodsCount;
	}
}
