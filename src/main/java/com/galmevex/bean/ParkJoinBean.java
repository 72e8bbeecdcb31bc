/*
 * Pairs a list of Join entries with a time string.
 */
package com.galmevex.bean;

import java.util.List;

public class ParkJoinBean {
	public List<Join> joins;
	public String time;
}
