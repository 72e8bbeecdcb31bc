/*
 * Plain holder for a selectable button with its group, enabled flag and weight.
 */
package com.galmevex.bean;

public class ItemsGoods {
	public String buttonName;
	public String buttonId;
	public boolean enable;
	public String groupName;
	public String groupId;
	public String weight;
}
