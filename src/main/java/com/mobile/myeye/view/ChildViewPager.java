/*
 * A ViewPager inside a scrolling parent: it keeps sideways drags for itself (while setMove(true)),
 * leaves up-and-down drags to the parent, and reports a plain tap with the position it was given.
 */
package com.mobile.myeye.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ChildViewPager extends ViewPager {
	private int mPosition;
	private boolean mMove;
	private float mDownX, mDownY;
	private OnSingleTouchListener mListener;

	public interface OnSingleTouchListener {
		void onSingleTouch(int position);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public void setMove(boolean move) {
		mMove = move;
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With move off, the pager never intercepts and leaves touches to its children first.
		return mMove && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Offsets from the gesture's down point; on ACTION_DOWN they are stale and unused.
		float dx = Math.abs(ev.getX() - mDownX), dy = Math.abs(ev.getY() - mDownY);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Claims the gesture at first touch so the parent cannot take it before the drag
			// direction is known.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag at least as far sideways as vertically stays here; dx 10 with dy 30 hands it
			// to the parent.
			getParent().requestDisallowInterceptTouchEvent(dx >= dy);
			break;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// Movement under the touch slop on both axes counts as a tap.
			if (dx < slop && dy < slop && mListener != null) {
				mListener.onSingleTouch(mPosition);
			}
			break;
		}
		// Consuming events while move is off keeps the gesture coming here, so taps are still
		// reported.
		return mMove ? super.onTouchEvent(ev) : true;
	}
}
