/*
 * Reads and writes int, boolean and string settings in the private preferences file
 * myeye_settings, with one overloaded getter and setter per type; getInstance builds a new wrapper
 * on each call, and every setter commits at once.
 */
package com.mobile.myeye.utils;

import android.content.Context;
import android.content.SharedPreferences;

// The app's settings, kept in its SharedPreferences (the system caches them, so the wrapper is light)
public class SPUtil {
	private SharedPreferences mSp;

	private SPUtil(Context context) {
		mSp = context.getSharedPreferences("myeye_settings", Context.MODE_PRIVATE);
	}

	public static SPUtil getInstance(Context context) {
		return new SPUtil(context);
	}

	public int getSettingParam(String key, int def) {
		return mSp.getInt(key, def);
	}

	public boolean getSettingParam(String key, boolean def) {
		return mSp.getBoolean(key, def);
	}

	public String getSettingParam(String key, String def) {
		return mSp.getString(key, def);
	}

	/**
	 * commit writes to disk before returning, so each setter blocks the calling thread until the
	 * value is saved.
	 */
	public void setSettingParam(String key, int value) {
		mSp.edit().putInt(key, value).commit();
	}

	public void setSettingParam(String key, boolean value) {
		mSp.edit().putBoolean(key, value).commit();
	}

	public void setSettingParam(String key, String value) {
		mSp.edit().putString(key, value).commit();
	}
}
