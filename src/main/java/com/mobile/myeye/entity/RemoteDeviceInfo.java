// A 433 MHz accessory paired with a device; the type is its translated name
package com.mobile.myeye.entity;

public class RemoteDeviceInfo {
	private String mDevId;
	private String devName;
	private String devType;

	public RemoteDeviceInfo(String devId, String devName, String devType) {
		this.mDevId = devId;
		this.devName = devName;
		this.devType = devType;
	}

	public String getmDevId() {
		return mDevId;
	}

	public String getDevName() {
		return devName;
	}

	public String getDevType() {
		return devType;
	}
}
