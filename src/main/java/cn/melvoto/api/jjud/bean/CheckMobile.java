/*
 * Holds the user that a phone number resolves to: a name, the phone number and an icon. Each is a
 * string with a getter and setter.
 */
package cn.melvoto.api.jjud.bean;

/**
 * 手机号对应的用户
 */
public class CheckMobile {
	private String userName;
	private String userPhone;
	private String userIcon;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
}
