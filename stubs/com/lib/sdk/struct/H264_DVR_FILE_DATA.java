// Stands in for the device SDK's recorded-file row struct; downloadType, isChecked and currentPos
// are the app's own state, not packed and not part of the value.
package com.lib.sdk.struct;

import java.io.Serializable;

import com.basic.G;

public class H264_DVR_FILE_DATA implements Serializable {
	private static final long serialVersionUID = 1L;
	public int st_0_ch;
	public int st_1_size;
	public byte[] st_2_fileName = new byte[128];
	public SDK_SYSTEM_TIME st_3_beginTime = new SDK_SYSTEM_TIME();
	public SDK_SYSTEM_TIME st_4_endTime = new SDK_SYSTEM_TIME();
	public int st_5_wnd;
	public int st_6_StreamType;
	public int downloadType;
	public boolean isChecked;
	public double currentPos;

	@Override
	public String toString() {
		return "H264_DVR_FILE_DATA[" + st_0_ch + "," + st_1_size + "," + G.ToString(st_2_fileName) + ","
				+ st_3_beginTime + "," + st_4_endTime + "," + st_5_wnd + "," + st_6_StreamType + "]";
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof H264_DVR_FILE_DATA && toString().equals(o.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
