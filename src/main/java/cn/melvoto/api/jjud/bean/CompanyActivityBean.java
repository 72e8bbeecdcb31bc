/*
 * Holds one activity as used for a list or a detail view: its id, up to three banners, name,
 * content, icon and sponsor, the join figures, the dates, the address, payment details, a benefit
 * and a status label. The values are only stored and returned, with no checks between them.
 */
package cn.melvoto.api.jjud.bean;

/**
 * 商家活动（活动列表/详情）
 */
public class CompanyActivityBean {
	private long id;
	/**
	 * Exactly three fixed banner slots. An activity with fewer banners leaves the unused slots
	 * null.
	 */
	private String banner1;
	private String banner2;
	private String banner3;
	private String name;
	private String content;
	private String mainIcon;
	private String sponsor;
	/**
	 * joinMax, joinCount and hasJoin are strings, so any comparison, such as whether joinCount has
	 * reached joinMax, means parsing them first. A value like "10" gives nothing numeric here.
	 */
	private String joinMax;
	private String joinCount;
	private String hasJoin;
	/**
	 * The start and end dates are plain strings, not Date objects, so their format and their order
	 * are never checked.
	 */
	private String startDate;
	private String endDate;
	private String address;
	/**
	 * needPay is the flag for whether payment is due. payText is separate display text and is not
	 * derived from it.
	 */
	private boolean needPay;
	private String payText;
	private String benefit;
	/**
	 * A status label that is stored as given. It is not computed from the dates or the join
	 * counts.
	 */
	private String statusString;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getBanner1() {
		return banner1;
	}

	public void setBanner1(String banner1) {
		this.banner1 = banner1;
	}

	public String getBanner2() {
		return banner2;
	}

	public void setBanner2(String banner2) {
		this.banner2 = banner2;
	}

	public String getBanner3() {
		return banner3;
	}

	public void setBanner3(String banner3) {
		this.banner3 = banner3;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMainIcon() {
		return mainIcon;
	}

	public void setMainIcon(String mainIcon) {
		this.mainIcon = mainIcon;
	}

	public String getSponsor() {
		return sponsor;
	}

	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}

	public String getJoinMax() {
		return joinMax;
	}

	public void setJoinMax(String joinMax) {
		this.joinMax = joinMax;
	}

	public String getJoinCount() {
		return joinCount;
	}

	public void setJoinCount(String joinCount) {
		this.joinCount = joinCount;
	}

	public String getHasJoin() {
		return hasJoin;
	}

	public void setHasJoin(String hasJoin) {
		this.hasJoin = hasJoin;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isNeedPay() {
		return needPay;
	}

	public void setNeedPay(boolean needPay) {
		this.needPay = needPay;
	}

	public String getPayText() {
		return payText;
	}

	public void setPayText(String payText) {
		this.payText = payText;
	}

	public String getBenefit() {
		return benefit;
	}

	public void setBenefit(String benefit) {
		this.benefit = benefit;
	}

	public String getStatusString() {
		return statusString;
	}

	public void setStatusString(String statusString) {
		this.statusString = statusString;
	}
}
