/*
 * Database entity mapped by xUtils to table moreserch, with one row per saved search string jl
 * keyed by the integer id.
 */
package com.galmevex.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "moreserch")
public class SearchMore_historyBean {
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
