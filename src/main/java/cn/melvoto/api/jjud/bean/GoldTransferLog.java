/*
 * Holds one recent transfer counterpart: image, mobile number and user name, each as a string.
 */
package cn.melvoto.api.jjud.bean;

/**
 * 最近转账记录
 */
public class GoldTransferLog {
	private String userImg;
	private String mobile;
	private String userName;

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
