// Stands in for the public-video service's device struct of the device SDK.
package com.lib.XmDss;

public class DevInfo {
	public byte[] st_0_uuid = new byte[64];
	public int st_1_clicks;
	public byte[] st_2_ip = new byte[64];
}
