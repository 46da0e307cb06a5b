// Stands in for the push service's init struct of the device SDK.
package com.lib.Mps;

public class SMCInitInfo {
	public byte[] st_0_user = new byte[64];
	public byte[] st_1_password = new byte[32];
	public byte[] st_2_token = new byte[256];
}
