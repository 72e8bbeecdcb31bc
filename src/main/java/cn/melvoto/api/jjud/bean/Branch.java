/*
 * Holds one store branch: its name, phone number, address and two coordinate strings.
 */
package cn.melvoto.api.jjud.bean;

/**
 * 商家分店
 */
public class Branch {
	private String name;
	private String phone;
	private String address;
	/**
	 * branchX and branchY are kept as raw strings and only have setters, so this class itself
	 * never turns them into numbers.
	 */
	private String branchX;
	private String branchY;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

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

	public void setBranchX(String branchX) {
		this.branchX = branchX;
	}

	public void setBranchY(String branchY) {
		this.branchY = branchY;
	}
}
