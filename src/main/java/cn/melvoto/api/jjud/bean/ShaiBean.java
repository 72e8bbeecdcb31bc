/*
 * Holds one shared review: id, user id, title, content, date, score, images, the user's mobile
 * number, the spec name and the user's image.
 */
package cn.melvoto.api.jjud.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 晒单/评价
 */
public class ShaiBean {
	/**
	 * An int id, while userId is a long. Ids above the int range cannot be stored here.
	 */
	private int id;
	private long userId;
	private String title;
	private String content;
	private Date createDate;
	/**
	 * The score is stored as given, with no range check.
	 */
	private int score;
	/**
	 * Starts as an empty list, but setImgs replaces the reference with whatever it is passed, null
	 * included. After that, getImgs may not return an empty list.
	 */
	private List<String> imgs = new ArrayList<String>();
	private String userMobile;
	private String specName;
	private String userImg;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getSpecName() {
		return specName;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}
}
