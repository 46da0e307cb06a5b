// Stands in for the device SDK's LAN alarm struct.
package com.lib.sdk.struct;

public class SDK_ALARM_INFO {
	public int st_1_iEvent;
	public int st_2_iStatus;
}
