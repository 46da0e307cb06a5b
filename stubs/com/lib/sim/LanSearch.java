/* Stands in for the SDK's LAN device search: the LAN-search job fills it in. */
package com.lib.sim;

public class LanSearch {
	public static void DevSearchDevice(int user, int timeout, int seq) {}
}
