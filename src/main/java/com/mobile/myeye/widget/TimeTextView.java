/*
 * A clock: shows the device time set by setDevSysTime and, once onStartTimer is called, moves it
 * on every second.
 */
package com.mobile.myeye.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeTextView extends TextView {
	private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private long mDevTime, mStartedAt;
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// Device time at start plus the time since onStartTimer, taken from elapsedRealtime,
			// which ignores changes to the phone's clock. Example: 12:00:00 set and 5 s gone shows
			// 12:00:05.
			setText(mFormat.format(new Date(mDevTime + SystemClock.elapsedRealtime() - mStartedAt)));
			postDelayed(this, 1000);
		}
	};

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes effect on the next tick, counted from the last onStartTimer.
	 */
	public void setDevSysTime(long ms) {
		mDevTime = ms;
	}

	public void onStartTimer() {
		// Removing first keeps repeated starts from running two ticks at once.
		removeCallbacks(mTick);
		mStartedAt = SystemClock.elapsedRealtime();
		mTick.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the tick so a view that is no longer shown is not updated again.
		removeCallbacks(mTick);
		super.onDetachedFromWindow();
	}
}
