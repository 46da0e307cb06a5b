/*
 * Stands in for the PTZ motors of the simulated cameras: a command runs from its start to its stop
 * (bStop 0 starts, 1 stops) and moves the channel's pan, tilt, zoom, focus or iris by its speed
 * every 100 ms.
 */
package com.lib.sim;

import java.util.HashMap;
import java.util.Map;

import android.os.SystemClock;

public class Ptz {
	private static final Map<String, int[]> sPositions = new HashMap<String, int[]>();	// {pan, tilt, zoom, focus, iris}
	private static final Map<String, long[]> sRunning = new HashMap<String, long[]>();	// {command, speed, start}

	public static synchronized int[] Position(String devId, int chn) {
		String key = devId + "@" + chn;
		if (!sPositions.containsKey(key))
			sPositions.put(key, new int[5]);
		return sPositions.get(key);
	}

	public static synchronized void Reset() {
		sPositions.clear();
		sRunning.clear();
	}

	// 5105. Commands: 0 up, 1 down, 2 left, 3 right, 9/8 zoom in/out, 10/11 focus, 12/13 iris
	public static synchronized void DevPTZControl(int user, String devId, int chn, int cmd, int stop, int speed, int seq) {
		if (Devices.Login(user, 5105, devId, devId, seq) == null)
			return;
		String key = devId + "@" + chn;
		long[] run = sRunning.remove(key);
		if (run != null) {
			int c = (int) run[0];
			int sign = c == 0 || c == 3 || c == 9 || c == 10 || c == 12 ? 1 : -1;
			Position(devId, chn)[c < 2 ? 1 : c < 4 ? 0 : c / 2 - 2] += sign * run[1] * ((SystemClock.uptimeMillis() - run[2]) / 100);
		}
		if (stop == 0)
			sRunning.put(key, new long[] { cmd, speed, SystemClock.uptimeMillis() });
		Sim.reply(user, 5105, 0, 0, seq, devId, null, 0, 0);
	}
}
