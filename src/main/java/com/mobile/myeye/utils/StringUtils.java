package com.mobile.myeye.utils;

public class StringUtils {
	// Equal texts, or both null
	public static boolean contrast(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
