/* Stands in for the SDK's quick Wi-Fi config: the cameras the data file marks as waiting for Wi-Fi hear the router settings the phone sends, join the router and answer. */
package com.lib.sim;

import com.basic.G;

public class ApConfig {
	// 5106 from each waiting camera: pData = its SDK_CONFIG_NET_COMMON_V2
	public static void DevStartAPConfig(int user, int versionStyle, String ssid, String data, String netInfo, String gateway, int encType, int p8, String phoneMac, int timeout) {
		for (Devices.Device d : Devices.All()) {
			if (d.data.getBooleanValue("waitingWifi"))
				Joined(user, 5106, 0, d);
		}
	}

	// The answers go out at once: nothing is left running to stop
	public static void DevStopAPConfig() {}

	// The camera is on the router from now on (online, on the LAN) and answers from there
	static void Joined(int user, int what, int seq, Devices.Device d) {
		d.data.put("waitingWifi", false);
		d.data.put("online", true);
		d.data.put("lan", true);
		byte[] net = G.ObjToBytes(LanSearch.Net(d));
		Sim.reply(user, what, what == 5127 ? net.length : 0, 0, seq, d.Serial(), net, 0, 0);
	}
}
