package com.galmevex.bean;

/**
 * Plain holder. Counts and ids are all strings.
 */
public class Join {

	public String iconImg;// 头像
	public String userName;// 用户名
	public String silverCount;// 银币数
	public String goldCount;// 金币数
	public String fromId;// 投票用户id
	public String toId;// 被投票用户id
	public String id;
	public String createDate;// 投票时间
}
