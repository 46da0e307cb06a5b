// Stands in for the device SDK's device-list row struct (one device of an account or local list).
package com.lib.sdk.struct;

import java.io.Serializable;

public class SDBDeviceInfo implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	public byte[] st_0_Devmac = new byte[64];
	public byte[] st_1_Devname = new byte[64];
	public byte[] st_4_loginName = new byte[32];
	public byte[] st_5_loginPsw = new byte[32];
	public int st_6_nDMZTcpPort;
	public int st_7_nType;
	public boolean isOnline;
	private SDK_ChannelNameConfigAll channel;

	public SDK_ChannelNameConfigAll getChannel() {
		return channel;
	}

	public void setChannel(SDK_ChannelNameConfigAll channel) {
		this.channel = channel;
	}

	/**
	 * Copies the four byte arrays so the copy's bytes are separate; channel stays shared.
	 */
	@Override
	public Object clone() {
		try {
			SDBDeviceInfo info = (SDBDeviceInfo) super.clone();
			info.st_0_Devmac = st_0_Devmac.clone();
			info.st_1_Devname = st_1_Devname.clone();
			info.st_4_loginName = st_4_loginName.clone();
			info.st_5_loginPsw = st_5_loginPsw.clone();
			return info;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
