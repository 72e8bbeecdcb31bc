/*
 * Pairs a company id with a logo string; the snake_case field names carry into the bean property
 * names core_logo and comp_id.
 */
package cn.melvoto.api.jjud.bean;

public class FirstPageIcon {
	private String core_logo;
	private long comp_id;

	public long getComp_id() {
		return comp_id;
	}

	public void setComp_id(long comp_id) {
		this.comp_id = comp_id;
	}

	public String getCore_logo() {
		return core_logo;
	}

	public void setCore_logo(String core_logo) {
		this.core_logo = core_logo;
	}
}
