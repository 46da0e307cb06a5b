// Stands in for the device SDK's record-search request struct (also a download by time).
package com.lib.sdk.struct;

import java.io.Serializable;

import com.basic.G;

public class H264_DVR_FINDINFO implements Serializable {
	private static final long serialVersionUID = 1L;
	public int st_0_nChannelN0;
	public int st_1_nFileType;
	public H264_DVR_TIME st_2_startTime = new H264_DVR_TIME();
	public H264_DVR_TIME st_3_endTime = new H264_DVR_TIME();
	public byte[] st_4_fileName = new byte[128];
	public int st_5_hWnd;
	public int st_6_StreamType;

	@Override
	public String toString() {
		return "H264_DVR_FINDINFO[" + st_0_nChannelN0 + "," + st_1_nFileType + "," + st_2_startTime + ","
				+ st_3_endTime + "," + G.ToString(st_4_fileName) + "," + st_5_hWnd + "," + st_6_StreamType + "]";
	}

	/**
	 * Two requests are equal when their toString matches, that is, all seven packed fields, with
	 * the file name compared as text.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof H264_DVR_FINDINFO && toString().equals(o.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
