/* Stands in for the SDK's app update check: the update job fills it in (its answer comes over HTTP from an address a system property gives). */
package com.lib.sim;

public class Update {
	public static void FirLatest(int user, String packageName, String appId, int seq) {}
}
