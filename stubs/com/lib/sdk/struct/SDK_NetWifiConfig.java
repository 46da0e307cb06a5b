// Stands in for the device SDK's Wi-Fi config struct sent by quick config.
package com.lib.sdk.struct;

public class SDK_NetWifiConfig {
	public boolean st_00_bEnable;
	public byte[] st_01_sSSID = new byte[64];
	public byte[] st_05_sEncrypType = new byte[32];
	public byte[] st_06_sAuth = new byte[32];
	public int st_07_nKeyType;
	public byte[] st_08_sKeys = new byte[64];
}
