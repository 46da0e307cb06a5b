/* Stands in for the SDK's PTZ control of a device: the PTZ job fills it in. */
package com.lib.sim;

public class Ptz {
	public static void DevPTZControl(int user, String devId, int chn, int cmd, int stop, int speed, int seq) {}
}
