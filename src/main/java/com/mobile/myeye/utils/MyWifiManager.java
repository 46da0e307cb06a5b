package com.mobile.myeye.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import java.util.List;

/**
 * The phone's Wi-Fi: state, scan, and joining a network.
 */
public class MyWifiManager {
	protected WifiManager mWifi;

	protected MyWifiManager(WifiManager wifi) {
		mWifi = wifi;
	}

	protected static WifiManager Wifi(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static MyWifiManager getInstance(Context context) {
		return new MyWifiManager(Wifi(context));
	}

	public boolean isWifiConnect() {
		WifiInfo info = mWifi.getConnectionInfo();
		return mWifi.isWifiEnabled() && info != null && info.getNetworkId() != -1;
	}

	public void openWifi() {
		if (!mWifi.isWifiEnabled()) {
			mWifi.setWifiEnabled(true);
		}
	}

	public WifiInfo getWifiInfo() {
		return mWifi.getConnectionInfo();
	}

	/** Starts a scan and waits the given seconds for its results. */
	public void startScan(int seconds) {
		mWifi.startScan();
		SystemClock.sleep(seconds * 1000L);
	}

	public List<ScanResult> getWifiList() {
		return mWifi.getScanResults();
	}

	/** A network to join: type 3 is WPA/WPA2 with the password, any other type is open. */
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
		WifiConfiguration cfg = new WifiConfiguration();
		cfg.SSID = "\"" + ssid + "\"";
		if (type == 3) {
			cfg.preSharedKey = "\"" + password + "\"";
			cfg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			cfg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		return cfg;
	}

	/** Adds the network unless it is already saved, and joins it. */
	public boolean addNetwork(WifiConfiguration cfg) {
		int id = cfg.networkId != -1 ? cfg.networkId : mWifi.addNetwork(cfg);
		return id != -1 && mWifi.enableNetwork(id, true);
	}

	/** The saved network of that SSID (quoted or not), or null. */
	public WifiConfiguration IsExsits(String ssid) {
		List<WifiConfiguration> list = mWifi.getConfiguredNetworks();
		if (list == null || ssid == null) {
			return null;
		}
		for (WifiConfiguration cfg : list) {
			if (cfg.SSID != null && cfg.SSID.replace("\"", "").equals(ssid.replace("\"", ""))) {
				return cfg;
			}
		}
		return null;
	}
}
