/*
 * Writes debug-level messages to the Android log under the caller's tag.
 */
package com.mobile.myeye.utils;

import android.util.Log;

// Debug output
public class Debug {
	public static void D(String tag, String msg) {
		Log.d(tag, msg);
	}
}
