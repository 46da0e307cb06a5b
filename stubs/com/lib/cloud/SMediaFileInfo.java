// Stands in for the cloud service's recorded-clip struct of the device SDK.
package com.lib.cloud;

import java.io.Serializable;

import com.basic.G;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;

public class SMediaFileInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public byte[] st_0_name = new byte[64];
	public int st_1_size;
	public SDK_SYSTEM_TIME st_2_beginTime = new SDK_SYSTEM_TIME();
	public SDK_SYSTEM_TIME st_3_endTime = new SDK_SYSTEM_TIME();

	@Override
	public String toString() {
		return "SMediaFileInfo[" + G.ToString(st_0_name) + "," + st_1_size + "," + st_2_beginTime + ","
				+ st_3_endTime + "]";
	}
}
