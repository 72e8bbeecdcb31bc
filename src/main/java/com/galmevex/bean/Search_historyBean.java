/*
 * Database entity mapped by xUtils to table GzrbPojo, with the same id and jl shape as
 * SearchMore_historyBean but stored in a separate table.
 */
package com.galmevex.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 搜索记录的实体bean  
 */
@Table(name="GzrbPojo") 
public class Search_historyBean {
	@Id 
	private int id;
	@Column
    public String jl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getJl() {
		return jl;
	}

	public void setJl(String jl) {
		this.jl = jl;
	}
	
	
	

}
