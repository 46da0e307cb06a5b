/* Stands in for the SDK's quick Wi-Fi config (the phone sends the router settings to waiting cameras): the quick-config job fills it in. */
package com.lib.sim;

public class ApConfig {
	public static void DevStartAPConfig(int user, int versionStyle, String ssid, String data, String netInfo, String gateway, int encType, int p8, String phoneMac, int timeout) {}

	public static void DevStopAPConfig() {}
}
