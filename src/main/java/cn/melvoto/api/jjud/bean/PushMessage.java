/*
 * Holds one pushed message: a long id, a title, content and a creation time string.
 */
package cn.melvoto.api.jjud.bean;

/**
 * 推送消息
 */
public class PushMessage {
	private long id;
	private String title;
	private String content;
	/**
	 * The name is snake_case and its accessors keep that spelling, so the property reads as
	 * create_date. The time is stored as an unparsed string.
	 */
	private String create_date;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
}
