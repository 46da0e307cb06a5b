/* Stands in for the SDK's two-way talk with a device: the talk job adds the replies and the consumed samples. */
package com.lib.sim;

public class Talk {
	public static int DevStarTalk(int user, String devId, int seq) { return Sim.NewId(); }

	public static void DevStopTalk(int handle) {}

	public static void DevSendTalkData(String devId, byte[] pcm, int len) {}
}
