/* Stands in for the SDK's searches of a device's recordings (a file list, or a day's record times): the download-by-file and playback jobs fill it in. */
package com.lib.sim;

public class FindFile {
	public static void DevFindFile(int user, String devId, byte[] findInfo, int maxCount, int timeout, int seq) {}

	public static void DevFindFileByTime(int user, String devId, byte[] findInfo, int timeout, int seq) {}
}
