// Stands in for the push service's alarm-picture request struct of the device SDK.
package com.lib.Mps;

public class XPMS_SEARCH_ALARMPIC_REQ {
	public byte[] st_0_Uuid = new byte[64];
	public int st_2_ID;
}
