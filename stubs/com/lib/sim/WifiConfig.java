/* Stands in for the SDK's Wi-Fi config sent to a camera over its own hotspot: the direct-link job fills it in. */
package com.lib.sim;

public class WifiConfig {
	public static void DevSetWIFIConfig(int user, byte[] wifiConfig, String loginName, String loginPwd, int flags, int seq) {}
}
