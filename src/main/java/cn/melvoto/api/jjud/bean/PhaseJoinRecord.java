/*
 * Holds one entry of who joined a round: user id, name, join time, gold spent, mobile number and
 * image.
 */
package cn.melvoto.api.jjud.bean;

/**
 * 夺宝参与记录
 */
public class PhaseJoinRecord {
	private long userId;
	private String userName;
	/**
	 * createDate is a string here, unlike the Date fields used in other classes, so it is never
	 * parsed or checked.
	 */
	private String createDate;
	/**
	 * A whole-number long, unlike the BigDecimal gold amounts elsewhere, so it cannot hold
	 * fractions.
	 */
	private long goldCount;
	private String mobile;
	private String userImg;

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public long getGoldCount() {
		return goldCount;
	}

	public void setGoldCount(long goldCount) {
		this.goldCount = goldCount;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}
}
