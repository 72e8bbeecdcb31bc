/*
 * Pairs an image with the URL it links to. Both strings can be read and written.
 */
package cn.melvoto.api.jjud.bean;

/**
 * 广告图
 */
public class Banner {
	private String img;
	private String imgUrl;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
