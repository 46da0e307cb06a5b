/* Stands in for the SDK's cloud recording directory: each member handed to com.lib.sim.Cloud. */
package com.lib.cloud;

import com.lib.sim.Cloud;

public class CloudDirectory {
	public static void SelectDev(int user, String devId, int seq) { Cloud.SelectDev(user, devId, seq); }

	public static void MediaList(int user, int seq) { Cloud.MediaList(user, seq); }

	public static void SearchMediaByTime(int user, String name, int year, int month, int day, int seq) { Cloud.SearchMediaByTime(user, name, year, month, day, seq); }

	public static int MediaPlayByTime(int user, String name, int absTime, Object view, int seq) { return Cloud.MediaPlayByTime(user, name, absTime, view, seq); }
}
