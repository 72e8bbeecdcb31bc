/*
 * Holds one cloud membership card: id, icon, name, vip id, code and a followed marker.
 */
package cn.melvoto.api.jjud.bean;

/**
 * 云会员卡
 */
public class CloudVip {
	private long id;
	private String icon;
	private String name;
	private long vipId;
	private String code;
	/**
	 * Held as an int, not a boolean, so it can carry any integer the caller sets. Code that reads
	 * it has to decide which values mean followed.
	 */
	private int followed;

	public void setId(long id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getVipId() {
		return vipId;
	}

	public void setVipId(long vipId) {
		this.vipId = vipId;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getFollowed() {
		return followed;
	}

	public void setFollowed(int followed) {
		this.followed = followed;
	}
}
