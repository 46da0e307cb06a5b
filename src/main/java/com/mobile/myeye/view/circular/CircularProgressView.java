/*
 * An endless spinner: an arc that turns round while the view is shown (colour cpv_color, line
 * width cpv_thickness).
 */
package com.mobile.myeye.view.circular;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.watashi.R;

public class CircularProgressView extends View {
	private static final int TURN_MS = 1200;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();

	public CircularProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView);
		mPaint.setColor(a.getColor(R.styleable.CircularProgressView_cpv_color, 0xFF2196F3));
		mPaint.setStrokeWidth(a.getDimension(R.styleable.CircularProgressView_cpv_thickness,
				4 * getResources().getDisplayMetrics().density));
		a.recycle();
		mPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight()) - mPaint.getStrokeWidth();
		float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
		mBounds.set(left, top, left + size, top + size);
		float start = (SystemClock.uptimeMillis() % TURN_MS) * 360f / TURN_MS;
		canvas.drawArc(mBounds, start, 270, false, mPaint);
		// Drawn again on the next frame for as long as the view is drawn at all.
		postInvalidateOnAnimation();
	}
}
