/*
 * Radar rings; while searching, a beam sweeps round them.
 */
package com.mobile.myeye.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MyRadarView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	private boolean mSearching;
	private float mAngle;

	public MyRadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSearching(boolean searching) {
		mSearching = searching;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - 2;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xFF4FC3F7);
		for (int i = 1; i <= 3; i++) {
			canvas.drawCircle(cx, cy, r * i / 3, mPaint);
		}
		if (mSearching) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0x664FC3F7);
			mBounds.set(cx - r, cy - r, cx + r, cy + r);
			canvas.drawArc(mBounds, mAngle, 45, true, mPaint);
			mAngle = (mAngle + 6) % 360;
			postInvalidateDelayed(40);
		}
	}
}
