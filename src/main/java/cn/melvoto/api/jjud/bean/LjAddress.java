/*
 * Holds a phone number and an address as two plain strings.
 */
package cn.melvoto.api.jjud.bean;

/**
 * 领奖地址
 */
public class LjAddress {
	private String phone;
	private String address;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
