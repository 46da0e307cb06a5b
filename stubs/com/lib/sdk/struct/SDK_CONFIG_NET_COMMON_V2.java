// Stands in for the device SDK's network struct of a device found on the LAN or by quick config.
// The host IP is dotted text; the MAC is "xx:xx:xx:xx:xx:xx" text.
package com.lib.sdk.struct;

import java.io.Serializable;

import com.basic.G;

public class SDK_CONFIG_NET_COMMON_V2 implements Serializable {
	private static final long serialVersionUID = 1L;
	public byte[] st_00_HostName = new byte[64];
	public byte[] st_01_HostIP = new byte[16];
	public int st_05_TCPPort;
	public byte[] st_13_sMac = new byte[32];
	public byte[] st_14_sSn = new byte[64];
	public int st_15_DeviceType;

	// The same device: same serial, or same MAC when there is no serial
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SDK_CONFIG_NET_COMMON_V2))
			return false;
		SDK_CONFIG_NET_COMMON_V2 c = (SDK_CONFIG_NET_COMMON_V2) o;
		if (G.ToString(st_14_sSn).length() > 0 || G.ToString(c.st_14_sSn).length() > 0)
			return G.ToString(st_14_sSn).equals(G.ToString(c.st_14_sSn));
		return G.ToString(st_13_sMac).equals(G.ToString(c.st_13_sMac));
	}

	@Override
	public int hashCode() {
		return G.ToString(st_14_sSn).length() > 0 ? G.ToString(st_14_sSn).hashCode() : G.ToString(st_13_sMac).hashCode();
	}
}
