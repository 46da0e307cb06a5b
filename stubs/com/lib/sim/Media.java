/* Stands in for the SDK's media side (live, RTSP and record play, pause, sound, snapshot, local recording): play calls give handles; the live-video and playback jobs add the replies. */
package com.lib.sim;

import java.util.GregorianCalendar;

public class Media {
	public static int MediaRealPlay(int user, String devId, int chn, int streamType, Object view, int seq) { return Sim.NewId(); }

	public static int MediaRtspPlay(int user, String uuid, int type, String url, Object view, int seq) { return Sim.NewId(); }

	public static int MediaNetRecordPlayByTime(int user, String devId, byte[] findInfo, Object view, int seq) { return Sim.NewId(); }

	public static void MediaSeekToTime(int handle, int p2, int absTime, int seq) {}

	public static void MediaPlayReady(String devId, int chn, int streamType) {}

	public static void MediaStop(int handle) {}

	public static void MediaPause(int handle, int pause, int seq) {}

	public static void MediaSetSound(int handle, int volume, int seq) {}

	public static void MediaSnapImage(int handle, String path, int seq) {}

	public static void MediaStartRecord(int handle, String path, int seq) {}

	public static void MediaStopRecord(int handle, int seq) {}

	public static void MediaRefresh(int handle, int seq) {}

	// Local seconds of {year, month, day, hour, minute, second}
	public static int ToTimeType(int[] t) { return (int) (new GregorianCalendar(t[0], t[1] - 1, t[2], t[3], t[4], t[5]).getTimeInMillis() / 1000); }
}
