/*
 * Plain holder for one log record (date, mobile, app version name, an Android version number and
 * the log text) with getters, setters and a one-line toString.
 */
package com.mobile.myeye.entity;

public class Logging {
	private String date;
	private String mobile;
	private String versionName;
	private int androidVsrsion;
	private String log;

	public Logging(String date, String mobile, String versionName, int androidVsrsion,
			String log) {
		this.date = date;
		this.mobile = mobile;
		this.versionName = versionName;
		this.androidVsrsion = androidVsrsion;
		this.log = log;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getAndroidVsrsion() {
		return androidVsrsion;
	}

	public void setAndroidVsrsion(int androidVsrsion) {
		this.androidVsrsion = androidVsrsion;
	}

	@Override
	public String toString() {
		// Renders all five fields in bracket form, e.g. "Logging [date=..., mobile=...,
		// versionName=..., androidVsrsion=..., log=...]"; null fields print as "null".
		return "Logging [date=" + date + ", mobile=" + mobile
				+ ", versionName=" + versionName + ", androidVsrsion="
				+ androidVsrsion + ", log=" + log + "]";
	}

}
