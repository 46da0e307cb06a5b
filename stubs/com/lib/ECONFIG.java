// Stands in for the device SDK's config ids.
package com.lib;

public class ECONFIG {
	public static final int RECORD = 1;
	public static final int CFG_EXT_RECORD = 2;
	public static final int CFG_CLOUD_STORAGE = 3;
	public static final int ABILITY_SUPPORT_EXTSTREAM = 4;
	public static final int DISK_INFO = 5;
	public static final int SYSNORMAL = 6;
}
