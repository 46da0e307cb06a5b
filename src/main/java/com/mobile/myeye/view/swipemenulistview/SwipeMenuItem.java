/*
 * One button of a swipe menu: its background, width in pixels and title.
 */
package com.mobile.myeye.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
	Drawable mBackground;
	int mWidth, mTitleSize, mTitleColor;
	String mTitle;

	/** The context is not needed: the list makes the item's view. */
	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/** Size in sp. */
	public void setTitleSize(int size) {
		mTitleSize = size;
	}

	public void setTitleColor(int color) {
		mTitleColor = color;
	}
}
