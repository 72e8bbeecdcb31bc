/*
 * Holds one store from a discount search: its id, address, logo, name, a selection flag and the
 * discount templates that belong to it.
 */
package cn.melvoto.api.jjud.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 折扣商家搜索结果
 */
public class CompanyDiscountSearch {
	/**
	 * Created empty with the object and exposed only through its getter, with no setter, so it is
	 * never null. Callers fill it by adding to the returned list, and every change goes straight
	 * into this object.
	 */
	private List<CompanyDiscountTemp> discountTemps = new ArrayList<CompanyDiscountTemp>();
	private long id;
	private String address;
	private String logo;
	private String name;
	private boolean selectCompany;

	public List<CompanyDiscountTemp> getDiscountTemps() {
		return discountTemps;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelectCompany() {
		return selectCompany;
	}

	public void setSelectCompany(boolean selectCompany) {
		this.selectCompany = selectCompany;
	}
}
