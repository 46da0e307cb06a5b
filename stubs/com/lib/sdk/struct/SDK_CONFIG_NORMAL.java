// Stands in for the device SDK's general config struct.
package com.lib.sdk.struct;

public class SDK_CONFIG_NORMAL {
	public int st_02_iOverWrite;
}
