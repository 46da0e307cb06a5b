/* Stands in for the SDK's device firmware upgrade check: the about/upgrade job fills it in. */
package com.lib.sim;

public class Upgrade {
	public static void DevCheckUpgrade(int user, String devId, int seq) {}
	public static void DevStartUpgrade(int user, String devId, int nType, int seq) {}
}
