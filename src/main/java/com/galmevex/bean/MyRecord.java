/*
 * Holder for one gold-collection record with date, gold, jifen, duihuan and type strings. type is
 * free text, so this class does not enforce the INTERGRAL, CONSUME and PACKET values named above.
 */
package com.galmevex.bean;

/**
 * 领乐圆记录，type 为 INTERGRAL / CONSUME / PACKET
 */
public class MyRecord {
	private String date;
	private String gold;
	private String jifen;
	private String duihuan;
	private String type;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getJifen() {
		return jifen;
	}

	public void setJifen(String jifen) {
		this.jifen = jifen;
	}

	public String getDuihuan() {
		return duihuan;
	}

	public void setDuihuan(String duihuan) {
		this.duihuan = duihuan;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
