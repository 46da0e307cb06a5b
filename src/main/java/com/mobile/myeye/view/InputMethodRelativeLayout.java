/*
 * A RelativeLayout that tells its listener when its height changes: a smaller height means the
 * soft keyboard came up, a larger one that it went away.
 */
package com.mobile.myeye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class InputMethodRelativeLayout extends RelativeLayout {
	private OnSizeChangedListenner mListener;

	public interface OnSizeChangedListenner {
		void onSizeChange(boolean shown, int w, int h);
	}

	public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListenner(OnSizeChangedListenner listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null && oldh != 0 && h != oldh) {
			mListener.onSizeChange(h < oldh, w, h);
		}
	}
}
