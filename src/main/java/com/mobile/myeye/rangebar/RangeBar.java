/*
 * A bar of evenly spaced ticks (tickStart to tickEnd, tickInterval apart; 0 to 30 by 1 unless the
 * layout says otherwise) with two pins, first at both ends. Dragging a pin to another tick reports
 * both pins' indexes and values; the left pin never passes the right one. A disabled bar is grey
 * and ignores touches.
 */
package com.mobile.myeye.rangebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mobile.watashi.R;

public class RangeBar extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mStart, mInterval, mRadius;
	private final int mLast; // index of the last tick
	private int mLeft, mRight;
	private boolean mDragRight;
	private OnRangeBarChangeListener mListener;

	public interface OnRangeBarChangeListener {
		void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue,
				String rightPinValue);
	}

	public RangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeBar);
		mStart = a.getFloat(R.styleable.RangeBar_tickStart, 0);
		mInterval = a.getFloat(R.styleable.RangeBar_tickInterval, 1);
		mLast = Math.max((int) ((a.getFloat(R.styleable.RangeBar_tickEnd, 30) - mStart) / mInterval), 1);
		a.recycle();
		mRight = mLast;
		mRadius = 10 * getResources().getDisplayMetrics().density;
	}

	public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
		mListener = listener;
	}

	public void setRangePinsByIndices(int left, int right) {
		mLeft = left;
		mRight = right;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (mRadius * 4), heightMeasureSpec));
	}

	private float tickX(int index) {
		return mRadius + (getWidth() - 2 * mRadius) * index / mLast;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		mPaint.setStrokeWidth(mRadius / 3);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawLine(tickX(0), y, tickX(mLast), y, mPaint);
		for (int i = 0; i <= mLast; i++) {
			canvas.drawCircle(tickX(i), y, mRadius / 4, mPaint);
		}
		mPaint.setColor(isEnabled() ? 0xFF1E88E5 : Color.GRAY);
		canvas.drawLine(tickX(mLeft), y, tickX(mRight), y, mPaint);
		canvas.drawCircle(tickX(mLeft), y, mRadius, mPaint);
		canvas.drawCircle(tickX(mRight), y, mRadius, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		int tick = Math.round((ev.getX() - mRadius) * mLast / (getWidth() - 2 * mRadius));
		tick = Math.max(0, Math.min(mLast, tick));
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The pin nearer the finger moves; past either pin, that pin.
			mDragRight = tick - mLeft > mRight - tick;
			getParent().requestDisallowInterceptTouchEvent(true);
			// The pin jumps to the touched tick at once.
		case MotionEvent.ACTION_MOVE:
			int left = mDragRight ? mLeft : Math.min(tick, mRight);
			int right = mDragRight ? Math.max(tick, mLeft) : mRight;
			if (left != mLeft || right != mRight) {
				mLeft = left;
				mRight = right;
				invalidate();
				if (mListener != null) {
					mListener.onRangeChangeListener(this, mLeft, mRight, value(mLeft), value(mRight));
				}
			}
			break;
		}
		return true;
	}

	private String value(int index) {
		float v = mStart + index * mInterval;
		return v == (int) v ? String.valueOf((int) v) : String.valueOf(v);
	}
}
