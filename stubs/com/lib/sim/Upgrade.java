/*
 * Stands in for the SDK's device firmware upgrade: a device whose data file entry names a newer
 * "upgrade" firmware has one (5125 arg1 1, else 0). Starting it answers 5120 with the progress in
 * percent every STEP_MS; at 100 the device runs the new firmware and has no upgrade left.
 */
package com.lib.sim;

import android.os.Handler;
import android.os.Looper;

public class Upgrade {
	public static final int STEP_MS = 500;

	public static void DevCheckUpgrade(int user, String devId, int seq) {
		Devices.Device d = Devices.Login(user, 5125, devId, devId, seq);
		if (d != null)
			Sim.reply(user, 5125, d.data.containsKey("upgrade") ? 1 : 0, 0, seq, devId, null, 0, 0);
	}

	public static void DevStartUpgrade(final int user, final String devId, int nType, final int seq) {
		final Devices.Device d = Devices.Login(user, 5120, devId, devId, seq);
		if (d == null)
			return;
		if (!d.data.containsKey("upgrade")) {
			Sim.reply(user, 5120, Sim.ERR_NO_CONFIG, 0, seq, devId, null, 0, 0);
			return;
		}
		for (int p = 25; p <= 100; p += 25) {
			final int percent = p;
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					if (percent == 100)
						d.data.put("software", d.data.remove("upgrade"));
					Sim.reply(user, 5120, percent, 0, seq, devId, null, 0, 0);
				}
			}, STEP_MS * p / 25);
		}
	}
}
