/*
 * Carries one company entry's display data as a mutable JavaBean. Its snake_case names, such as
 * company_id and vip_privilege, pass unchanged into the bean property names.
 */
package cn.melvoto.api.jjud.bean;

public class FirstPagerButtom {
	/**
	 * comp_yunVip, stored_count and comp_interface are strings, so a value like stored_count is
	 * not a number here and needs parsing before any arithmetic.
	 */
	private String comp_yunVip;
	private String stored_count;
	private long company_id;
	private String company_logo;
	private String company_name;
	private String company_image;
	private String vip_privilege;
	private String comp_interface;
	/**
	 * The field isVip is exposed through isVip() and setVip, which gives the bean property name
	 * vip; it defaults to false.
	 */
	private boolean isVip;
	/**
	 * topic_id and company_id are primitive longs and read as zero when never set.
	 */
	private long topic_id;

	public String getComp_interface() {
		return comp_interface;
	}

	public void setComp_interface(String comp_interface) {
		this.comp_interface = comp_interface;
	}

	public String getComp_yunVip() {
		return comp_yunVip;
	}

	public void setComp_yunVip(String comp_yunVip) {
		this.comp_yunVip = comp_yunVip;
	}

	public long getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(long topic_id) {
		this.topic_id = topic_id;
	}

	public long getCompany_id() {
		return company_id;
	}

	public void setCompany_id(long company_id) {
		this.company_id = company_id;
	}

	public String getCompany_logo() {
		return company_logo;
	}

	public void setCompany_logo(String company_logo) {
		this.company_logo = company_logo;
	}

	public String getCompany_image() {
		return company_image;
	}

	public void setCompany_image(String company_image) {
		this.company_image = company_image;
	}

	public String getVip_privilege() {
		return vip_privilege;
	}

	public void setVip_privilege(String vip_privilege) {
		this.vip_privilege = vip_privilege;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getStored_count() {
		return stored_count;
	}

	public void setStored_count(String stored_count) {
		this.stored_count = stored_count;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}
}
