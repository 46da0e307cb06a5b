/* Stands in for the public video square service: the video-square job fills it in from the devices' public videos. */
package com.lib.sim;

public class Dss {
	public static void PublicHistoryList(int user, int count, int seq) {}

	public static void PublicDevInfo(int user, String uuid, int seq) {}

	public static void FetchPicture(int user, String ip, String uuid, String path, int seq) {}
}
