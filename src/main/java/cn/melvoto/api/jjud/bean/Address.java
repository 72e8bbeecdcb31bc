/*
 * Holds one shipping address: a numeric id, the recipient name, the location, a code, a phone
 * number and a flag marking it as the default.
 */
package cn.melvoto.api.jjud.bean;

/**
 * 收货地址
 */
public class Address {
	private long id;
	private String userName;
	private String location;
	private String code;
	private String phone;
	/**
	 * Read through isDefaultAddress, the JavaBeans form for booleans. It stays false until it is
	 * set.
	 */
	private boolean defaultAddress;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isDefaultAddress() {
		return defaultAddress;
	}

	public void setDefaultAddress(boolean defaultAddress) {
		this.defaultAddress = defaultAddress;
	}
}
