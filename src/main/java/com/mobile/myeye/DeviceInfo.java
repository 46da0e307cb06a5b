package com.mobile.myeye;

import com.lib.sdk.struct.H264_DVR_DEVICEINFO;

// What a logged-in device reported: its attributes and how it is reached
public class DeviceInfo {
	public String devDevId;
	public H264_DVR_DEVICEINFO info;
	// 0 P2P, 1 relay (transmit), else IP
	public int nNetConnnectType;

	public DeviceInfo(String devId, H264_DVR_DEVICEINFO info, int netType) {
		this.devDevId = devId;
		this.info = info;
		this.nNetConnnectType = netType;
	}
}
