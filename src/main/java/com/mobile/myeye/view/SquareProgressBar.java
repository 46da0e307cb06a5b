/*
 * An image with its progress drawn as a line round its border, clockwise from the top middle,
 * and, while showProgress(true), the percentage written over it in the PercentStyle given.
 */
package com.mobile.myeye.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mobile.myeye.utils.PercentStyle;

public class SquareProgressBar extends ImageView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mBorder = new Path(), mDone = new Path();
	private double mProgress;
	private float mWidth;
	private boolean mClearOnHundred, mOutline, mShowProgress;
	private PercentStyle mStyle;

	public SquareProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void setImage(int resId) {
		setImageResource(resId);
	}

	/** Line width in dp. */
	public void setWidth(int width) {
		mWidth = width * getResources().getDisplayMetrics().density;
		invalidate();
	}

	public void setClearOnHundred(boolean clear) {
		mClearOnHundred = clear;
		invalidate();
	}

	public void setColor(String color) {
		mPaint.setColor(Color.parseColor(color));
		invalidate();
	}

	public void drawOutline(boolean outline) {
		mOutline = outline;
		invalidate();
	}

	public void setPercentStyle(PercentStyle style) {
		mStyle = style;
		invalidate();
	}

	public void showProgress(boolean show) {
		mShowProgress = show;
		invalidate();
	}

	public void setProgress(double progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth(), h = getHeight(), half = mWidth / 2;
		mPaint.setStyle(Paint.Style.STROKE);
		if (mOutline) {
			mPaint.setStrokeWidth(1);
			canvas.drawRect(0.5f, 0.5f, w - 0.5f, h - 0.5f, mPaint);
		}
		if (mProgress > 0 && !(mClearOnHundred && mProgress >= 100)) {
			mBorder.reset();
			mBorder.moveTo(w / 2, half);
			mBorder.lineTo(w - half, half);
			mBorder.lineTo(w - half, h - half);
			mBorder.lineTo(half, h - half);
			mBorder.lineTo(half, half);
			mBorder.close();
			PathMeasure measure = new PathMeasure(mBorder, false);
			mDone.reset();
			measure.getSegment(0, measure.getLength() * (float) Math.min(mProgress, 100) / 100, mDone, true);
			mPaint.setStrokeWidth(mWidth);
			canvas.drawPath(mDone, mPaint);
		}
		if (mShowProgress && mStyle != null) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setTextSize(mStyle.textSize);
			mPaint.setTextAlign(mStyle.align);
			float x = mStyle.align == Paint.Align.LEFT ? mWidth : mStyle.align == Paint.Align.RIGHT ? w - mWidth : w / 2;
			float y = h / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
			canvas.drawText((int) mProgress + (mStyle.percentSign ? "%" : ""), x, y, mPaint);
		}
	}
}
