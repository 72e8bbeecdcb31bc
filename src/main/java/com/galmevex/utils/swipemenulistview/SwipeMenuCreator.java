/*
 * Single-method callback contract whose create receives a SwipeMenu.
 */
package com.galmevex.utils.swipemenulistview;

public interface SwipeMenuCreator {

	public void create(SwipeMenu menu);

}
