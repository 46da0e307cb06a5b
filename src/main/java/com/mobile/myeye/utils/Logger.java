package com.mobile.myeye.utils;

import android.content.Context;
import android.util.Log;

// The app's log of notable events
public class Logger {
	private static Logger sInstance;

	public static synchronized Logger initInstance(Context context) {
		if (sInstance == null)
			sInstance = new Logger();
		return sInstance;
	}

	public void error(String msg) {
		Log.e("MyEye", msg);
	}
}
