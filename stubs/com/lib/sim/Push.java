/* Stands in for the alarm push service and the devices' alarm attribute: the push and alarm jobs fill it in. */
package com.lib.sim;

public class Push {
	public static void Init(int user, byte[] initInfo, int seq) {}

	public static void LinkDev(int user, String sn, String loginName, String loginPwd, int seq) {}

	public static void UnlinkDev(int user, String sn, int seq) {}

	public static void SearchAlarmInfo(int user, byte[] req, int seq) {}

	public static void SearchAlarmPic(int user, String path, byte[] req, int seq) {}

	public static void DevSetAttrAlarm(int user, String devId, int attr, byte[] data, int len, int p6, int timeout, int seq) {}

	public static void DevGetAlarmState(int user, int seq) {}
}
