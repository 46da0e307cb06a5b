// Stands in for the device SDK's renderer: a stream's frame is a plain colour with the device and
// channel written on it, drawn as its play surface's background and into snapshot pictures.
package com.android.opengles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class OpenglesRender extends Drawable {
	private final String mText;
	private final int mColor;
	private final int mWidth, mHeight;	// the stream's picture size
	private final Paint mPaint = new Paint();

	public OpenglesRender(String text, int color, int width, int height) {
		mText = text;
		mColor = color;
		mWidth = width;
		mHeight = height;
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(24);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawColor(mColor);
		canvas.drawText(mText, 8, 32, mPaint);
	}

	// The frame at the stream's size
	public Bitmap Frame() {
		Bitmap bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(mColor);
		new Canvas(bmp).drawText(mText, 8, 32, mPaint);
		return bmp;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter filter) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}
}
