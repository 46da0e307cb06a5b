package com.mobile.myeye.utils;

import android.content.Context;
import android.util.Log;

import com.mobile.myeye.service.LoggingService;

// The app's log of notable events, kept by LoggingService as its settings say
public class Logger {
	private static Logger sInstance;

	public static synchronized Logger initInstance(Context context) {
		if (sInstance == null)
			sInstance = new Logger();
		return sInstance;
	}

	public void error(String msg) {
		Log.e("MyEye", msg);
		LoggingService.Log(msg);
	}
}
