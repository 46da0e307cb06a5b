/*
 * Turns an image button into a checkbox that flips its checked state on every touch-down. It shows
 * a selected icon when checked and no image otherwise, and reports the view, its stored position
 * and the new state to the listener.
 */
package com.mobile.myeye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.mobile.watashi.R;

public class MyCheckBox extends ImageButton {
	private boolean mbChecked = false;
	private int mPosition = 0;
	private OnMyClickListener mClickLs;

	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPosition(int position) {
		this.mPosition = position;
	}

	public final void setOnMyClickListener(OnMyClickListener l) {
		mClickLs = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Toggling happens on touch-down, not on click, so the state flips even if the finger
			// slides away. A listener must be set before the first touch.
			mbChecked = !mbChecked;
			if (mbChecked) {
				setImageResource(R.drawable.icon_selected);
			} else {
				setImageResource(0);
			}
			mClickLs.onMyClick(MyCheckBox.this, mPosition, mbChecked);
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
		// The event still goes to ImageButton, so normal press and click handling continues.
		return super.onTouchEvent(event);
	}

	public interface OnMyClickListener {
		public void onMyClick(View v, int position, boolean bChecked);
	}

	public boolean getChecked() {
		return mbChecked;
	}
	
	public void setChecked(boolean bChecked) {
		// Unlike a touch, this does not call the listener.
		mbChecked = bChecked;
		if (bChecked) {
			setImageResource(R.drawable.icon_selected);
		} else {
			setImageResource(0);
		}
	}
}
