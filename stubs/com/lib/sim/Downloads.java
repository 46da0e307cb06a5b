/* Stands in for the SDK's downloads of device recordings: each gives a handle; the download jobs add the file and the progress replies. */
package com.lib.sim;

public class Downloads {
	public static int DevDowonLoadByFile(int user, String devId, byte[] fileData, String path, int seq) { return Sim.NewId(); }

	public static int DevDowonLoadByTime(int user, String devId, byte[] findInfo, String path, int seq) { return Sim.NewId(); }

	public static void DevStopDownLoad(int handle) {}
}
