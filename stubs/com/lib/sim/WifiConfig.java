/* Stands in for the SDK's Wi-Fi config sent to a camera over its own hotspot: the camera whose hotspot the phone's Wi-Fi is on takes the router settings, then joins the router. */
package com.lib.sim;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiConfig {
	// 5127: arg1 1 = the camera took the settings; then arg1 = length, pData = its SDK_CONFIG_NET_COMMON_V2 from the router
	public static void DevSetWIFIConfig(int user, byte[] wifiConfig, String loginName, String loginPwd, int flags, int seq) {
		for (Devices.Device d : Devices.All()) {
			if (OnHotspot(d)) {
				Sim.reply(user, 5127, 1, 0, seq, d.Serial(), null, 0, 0);
				ApConfig.Joined(user, 5127, seq, d);
				return;
			}
		}
		Sim.reply(user, 5127, Sim.ERR_OFFLINE, 0, seq, "", null, 0, 0);
	}

	// True when the phone's Wi-Fi is on this camera's own hotspot
	static boolean OnHotspot(Devices.Device d) {
		Application app = ActivityThread.currentApplication();
		WifiInfo info = app == null ? null : ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		String hotspot = d.data.getString("hotspot");
		return info != null && hotspot.length() > 0 && hotspot.equals(info.getSSID().replace("\"", ""));
	}
}
