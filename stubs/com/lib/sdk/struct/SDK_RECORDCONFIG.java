// Stands in for the device SDK's record config struct.
package com.lib.sdk.struct;

public class SDK_RECORDCONFIG {
	public int st_0_iPreRecord;
	public int st_4_iPacketLength;
	public int st_5_iRecordMode;
}
