/*
 * Holds one red-packet entry: a type string, a BigDecimal amount, the name of the sender, the
 * creation date and a text note.
 */
package cn.melvoto.api.jjud.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 红包记录
 */
public class PacketLog {
	/**
	 * The type is a plain string, and this class does not check it against any fixed set of
	 * values.
	 */
	private String type;
	/**
	 * BigDecimal keeps the packet amount exact. It stays null until it is set.
	 */
	private BigDecimal count;
	private String putOutName;
	private Date createDate;
	private String txt;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public BigDecimal getCount() {
		return count;
	}

	public void setCount(BigDecimal count) {
		this.count = count;
	}

	public String getPutOutName() {
		return putOutName;
	}

	public void setPutOutName(String putOutName) {
		this.putOutName = putOutName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}
}
