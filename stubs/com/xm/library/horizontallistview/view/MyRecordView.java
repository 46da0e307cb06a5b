// Stands in for the playback time-bar library's cell: one time slot (time unit in seconds) with a
// bar per minute coloured from the record data (a char per 2 minutes, low nibble the first:
// 0 none, 1 normal, 2 alarm), a tick at its start and the time label.
package com.xm.library.horizontallistview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyRecordView extends View {
	private final Paint mPaint = new Paint();
	private int mTimeUnit = 600;
	private boolean mShow;
	private String mShowTime = "";
	private char[] mData;

	public MyRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(20);
	}

	// The cell's width comes from its layout params, so the window width is not needed here
	public void setWndWidth(int width) {
	}

	public void setTimeUnit(int seconds) {
		mTimeUnit = seconds;
	}

	public void setShow(boolean show) {
		mShow = show;
		invalidate();
	}

	// Every cell is drawn alike, whatever its position
	public void setPosition(int position) {
	}

	public void setShowTime(String time) {
		mShowTime = time == null ? "" : time;
		invalidate();
	}

	public void setData(char[] data) {
		mData = data;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!mShow)
			return;
		int w = getWidth(), h = getHeight();
		int minutes = Math.max(1, mTimeUnit / 60);
		for (int m = 0; mData != null && m < minutes && m / 2 < mData.length; m++) {
			int type = (m % 2 == 0 ? mData[m / 2] : mData[m / 2] >> 4) & 0xF;
			if (type == 0)
				continue;
			mPaint.setColor(type == 2 ? Color.RED : Color.GREEN);
			canvas.drawRect(w * m / minutes, h / 2, w * (m + 1) / minutes, h, mPaint);
		}
		mPaint.setColor(Color.GRAY);
		canvas.drawLine(0, h / 2, 0, h, mPaint);
		canvas.drawText(mShowTime, 2, h / 2 - 4, mPaint);
	}
}
