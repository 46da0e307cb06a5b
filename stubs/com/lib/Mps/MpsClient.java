/* Stands in for the SDK's alarm push client: each member handed to com.lib.sim.Push. */
package com.lib.Mps;

import com.lib.sim.Push;

/**
 * Every argument, seq included, reaches Push unchanged.
 */
public class MpsClient {
	public static void Init(int user, byte[] initInfo, int seq) { Push.Init(user, initInfo, seq); }

	public static void LinkDev(int user, String sn, String loginName, String loginPwd, int seq) { Push.LinkDev(user, sn, loginName, loginPwd, seq); }

	public static void UnlinkDev(int user, String sn, int seq) { Push.UnlinkDev(user, sn, seq); }

	public static void SearchAlarmInfo(int user, byte[] req, int seq) { Push.SearchAlarmInfo(user, req, seq); }

	public static void SearchAlarmPic(int user, String path, byte[] req, int seq) { Push.SearchAlarmPic(user, path, req, seq); }
}
