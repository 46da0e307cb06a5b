// Stands in for the device SDK's channel-name struct; nChnCount is set by the caller from the reply.
package com.lib.sdk.struct;

import java.io.Serializable;

public class SDK_ChannelNameConfigAll implements Serializable {
	private static final long serialVersionUID = 1L;
	public int nChnCount;
	public byte[][] st_channelTitle = new byte[32][64];

	public int getCanUsedChannelSize() {
		return Math.max(0, Math.min(nChnCount, st_channelTitle.length));
	}
}
