/* Stands in for the SDK's public video square client: each member handed to com.lib.sim.Dss. */
package com.lib.XmDss;

import com.lib.sim.Dss;

public class XmDssClient {
	public static void PublicHistoryList(int user, int count, int seq) { Dss.PublicHistoryList(user, count, seq); }

	public static void PublicDevInfo(int user, String uuid, int seq) { Dss.PublicDevInfo(user, uuid, seq); }

	public static void FetchPicture(int user, String ip, String uuid, String path, int seq) { Dss.FetchPicture(user, ip, uuid, path, seq); }
}
