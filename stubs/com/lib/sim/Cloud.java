/* Stands in for the cloud recording directory (clip lists, a clip's day search and play): the cloud-panel job fills it in from the devices' cloud clips. */
package com.lib.sim;

public class Cloud {
	public static void SelectDev(int user, String devId, int seq) {}

	public static void MediaList(int user, int seq) {}

	public static void SearchMediaByTime(int user, String name, int year, int month, int day, int seq) {}

	public static int MediaPlayByTime(int user, String name, int absTime, Object view, int seq) { return Sim.NewId(); }
}
