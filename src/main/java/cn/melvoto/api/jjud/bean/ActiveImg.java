/*
 * Holds one image entry with four string properties: the image itself, the link it points to, a
 * title and a description. Each is read and written through a matching getter and setter, and any
 * of them stays null until it is set.
 */
package cn.melvoto.api.jjud.bean;

/**
 * 首页活动图片
 */
public class ActiveImg {
	private String img;
	private String imgUrl;
	private String imgTitle;
	private String imgDesc;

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

	public String getImgTitle() {
		return imgTitle;
	}

	public void setImgTitle(String imgTitle) {
		this.imgTitle = imgTitle;
	}

	public String getImgDesc() {
		return imgDesc;
	}

	public void setImgDesc(String imgDesc) {
		this.imgDesc = imgDesc;
	}
}
