/*
 * Row class mapped by the xUtils database annotations to table cmpid, storing a boolean flag and a
 * long id in each row.
 */
package com.galmevex.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name ="cmpid")
public class ConAT{

	/**
	 * Primary key column of the cmpid table.
	 */
	@Id
	private int id;
	
	@Column(column="Chick")
	private boolean chick;
	
	@Column(column="CopId")
	private long copid;
	
	public boolean isChick() {
		return chick;
	}
	public void setChick(boolean chick) {
		this.chick = chick;
	}
	/**
	 * The content accessors read and write the CopId column value.
	 */
	public long getContent(){
		return copid;
	}
	public void setContent(long content){
		this.copid=content;
	}
	
	
	
}
