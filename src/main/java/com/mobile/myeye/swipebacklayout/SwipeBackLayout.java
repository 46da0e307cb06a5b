/*
 * Only the type of a field that MyEyeMainActivity declares and never sets; nothing creates it.
 */
package com.mobile.myeye.swipebacklayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
