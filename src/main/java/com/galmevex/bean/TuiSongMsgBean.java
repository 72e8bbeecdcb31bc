/*
 * xUtils database entity for the tuisongmsg table, which holds push messages: company id, title,
 * content, time text and an opened flag, each mapped to a named column, with an int id key. The id
 * has no accessors in this class. opened stays false until setOpened(true) is called.
 */
package com.galmevex.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 推送消息（本地数据库）
 */
@Table(name = "tuisongmsg")
public class TuiSongMsgBean {
	@Id
	private int id;
	@Column(column = "ComId")
	private long comId;
	@Column(column = "Title")
	private String title;
	@Column(column = "Content")
	private String content;
	@Column(column = "Time")
	private String time;
	@Column(column = "Opened")
	private boolean opened;

	public long getComId() {
		return comId;
	}

	public void setComId(long comId) {
		this.comId = comId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isOpened() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}
}
