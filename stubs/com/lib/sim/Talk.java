/*
 * Stands in for the SDK's two-way talk with a device: a talk is a stream (its handle takes
 * MediaSetSound for the device's voice); the device consumes the phone's samples at their rate, and
 * the OPTalk command pauses ("PauseUpload") or resumes its own sound.
 */
package com.lib.sim;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

public class Talk {
	// A device's talk: its handle, the samples it got (bytes) and whether it sends its own sound
	public static class Session {
		final int user, handle;
		public long received;
		public boolean uploading = true;

		Session(int user, int handle) {
			this.user = user;
			this.handle = handle;
		}
	}

	private static final Map<String, Session> sTalks = new HashMap<String, Session>();

	public static synchronized Session Get(String devId) {
		return sTalks.get(devId);
	}

	public static synchronized void Reset() {
		sTalks.clear();
	}

	// 5111: sender = the talk handle
	public static int DevStarTalk(int user, String devId, int seq) {
		int h = Media.Open(user, devId, -1, 1, null);
		int err = Devices.LoginError(devId);
		if (err == 0) {
			synchronized (Talk.class) {
				sTalks.put(devId, new Session(user, h));
			}
		}
		Sim.reply(user, 5111, err, 0, seq, devId, null, h, 0);
		return h;
	}

	// 5113
	public static void DevStopTalk(int handle) {
		synchronized (Talk.class) {
			for (Map.Entry<String, Session> e : sTalks.entrySet()) {
				if (e.getValue().handle == handle) {
					sTalks.remove(e.getKey());
					Media.MediaStop(handle);
					Sim.reply(e.getValue().user, 5113, 0, 0, 0, e.getKey(), null, handle, 0);
					return;
				}
			}
		}
	}

	// 16-bit samples at 8000 Hz: the device takes 16 bytes a millisecond
	public static void DevSendTalkData(String devId, byte[] pcm, int len) {
		Session s = Get(devId);
		if (s == null)
			return;
		synchronized (Talk.class) {
			s.received += len;
		}
		try {
			Thread.sleep(len / 16);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// 5131: {"Name":"OPTalk","OPTalk":{"Action":...}}
	public static void OPTalk(int user, String devId, byte[] data, int seq) {
		Session s = Get(devId);
		if (s != null)
			s.uploading = !"PauseUpload".equals(((JSONObject) Devices.Body("OPTalk", new String(data))).getString("Action"));
		Sim.reply(user, 5131, s != null ? 0 : Sim.ERR_OFFLINE, 0, seq, "OPTalk", null, 0, 0);
	}
}
