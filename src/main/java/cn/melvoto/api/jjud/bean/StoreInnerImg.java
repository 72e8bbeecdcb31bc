/*
 * Holds one image string for a store.
 */
package cn.melvoto.api.jjud.bean;

/**
 * 店内图片
 */
public class StoreInnerImg {
	private String img;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
