// Stands in for the device SDK's ability mask struct.
package com.lib.sdk.struct;

public class SDK_AbilityMask {
	public int st_00_AbilityPram;
}
