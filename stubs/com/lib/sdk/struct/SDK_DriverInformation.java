// Stands in for the device SDK's disk partition struct (sizes in MB).
package com.lib.sdk.struct;

public class SDK_DriverInformation {
	public int st_03_uiTotalSpace;
	public int st_04_uiRemainSpace;
}
