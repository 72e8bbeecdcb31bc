/*
 * Holds one entry of a user's account statement as a plain bean: an amount, an in/out direction, a
 * creation time and several strings, each stored and read through its own accessor.
 */
package cn.melvoto.api.jjud.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 用户流水
 */
public class UserStatement {
	private long id;
	/**
	 * Amount of the entry, kept as BigDecimal so decimal values stay exact.
	 */
	private BigDecimal count;
	private InOut inOut;
	private Date createDate;
	private String type;
	private String typeString;
	private String inputString;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public BigDecimal getCount() {
		return count;
	}

	public void setCount(BigDecimal count) {
		this.count = count;
	}

	public InOut getInOut() {
		return inOut;
	}

	public void setInOut(InOut inOut) {
		this.inOut = inOut;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeString() {
		return typeString;
	}

	public void setTypeString(String typeString) {
		this.typeString = typeString;
	}

	public String getInputString() {
		return inputString;
	}

	public void setInputString(String inputString) {
		this.inputString = inputString;
	}
}
