// Stands in for the device SDK's time-zone struct.
package com.lib.sdk.struct;

public class SDK_TimeZone {
	public int st_0_minuteswest;
	public int st_1_FistFlag;
}
