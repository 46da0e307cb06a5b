/*
 * Fills the swipe menu of each row of a SwipeMenuListView.
 */
package com.mobile.myeye.view.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
