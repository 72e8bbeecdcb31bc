/*
 * Holder for one received red-packet record: type, content, count, creation date and putOutName,
 * all strings. The setter accepts any string for type, so code that branches on SEND or GRAB
 * should also handle other values.
 */
package com.galmevex.bean;

/**
 * 收到的红包记录，type 为 SEND / GRAB
 */
public class ItemReceivePacket {
	private String type;
	private String content;
	private String count;
	private String createDate;
	private String putOutName;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getPutOutName() {
		return putOutName;
	}

	public void setPutOutName(String putOutName) {
		this.putOutName = putOutName;
	}
}
