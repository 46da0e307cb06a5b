package com.mobile.myeye.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Joins a device's own hotspot, or goes back to a network the phone has saved.
 */
public class WifiConnect extends MyWifiManager {
	private static final String DEVICE_AP_PASSWORD = "1234567890";

	private WifiConnect(WifiManager wifi) {
		super(wifi);
	}

	public static WifiConnect getInstanceByWifiManager(WifiManager wifi) {
		return new WifiConnect(wifi);
	}

	public static WifiConnect getInstanceByContext(Context context) {
		return new WifiConnect(Wifi(context));
	}

	/** Joins the device hotspot with the devices' default password. */
	public boolean connectByDefault(String ssid) {
		return addNetwork(CreateWifiInfo(ssid, DEVICE_AP_PASSWORD, 3));
	}

	public boolean connectByExists(String ssid) {
		WifiConfiguration cfg = IsExsits(ssid);
		return cfg != null && addNetwork(cfg);
	}
}
