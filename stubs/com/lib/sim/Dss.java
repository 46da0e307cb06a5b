/*
 * Stands in for the public video square service: the devices of the data file with a
 * "publicVideo" ({clicks, viewers}) are its public videos, each named by the camera's serial (its
 * uuid). Watching one (Media.MediaRtspPlay) adds a click and, while the stream is open, a viewer.
 */
package com.lib.sim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.android.opengles.OpenglesRender;
import com.basic.G;
import com.lib.XmDss.DevInfo;

public class Dss {
	private static final int COVER = 0xFF6A4A2E;
	private static final Map<Integer, String> sWatching = new HashMap<Integer, String>();	// stream handle -> uuid

	public static synchronized void Reset() {
		sWatching.clear();
	}

	// The public video of this uuid, or null
	private static JSONObject Video(String uuid) {
		Devices.Device d = Devices.Find(uuid);
		return d == null ? null : d.data.getJSONObject("publicVideo");
	}

	// 7003: arg2 = how many (the first count, in the data file's order), pData = DevInfo[]
	public static void PublicHistoryList(int user, int count, int seq) {
		List<DevInfo> list = new ArrayList<DevInfo>();
		for (Devices.Device d : Devices.All()) {
			JSONObject v = d.data.getJSONObject("publicVideo");
			if (v != null && list.size() < count) {
				DevInfo info = new DevInfo();
				G.SetValue(info.st_0_uuid, d.Serial());
				info.st_1_clicks = v.getIntValue("clicks");
				list.add(info);
			}
		}
		Sim.reply(user, 7003, 0, list.size(), seq, "", G.ObjToBytes(list.toArray()), 0, 0);
	}

	// 7006: str = the path the video's cover was written to
	public static void FetchPicture(int user, String ip, String uuid, String path, int seq) {
		boolean ok = Video(uuid) != null && Media.Write(new OpenglesRender(uuid, COVER, 352, 288), path, false);
		Sim.reply(user, 7006, ok ? 0 : Sim.ERR_OFFLINE, 0, seq, path, null, 0, 0);
	}

	// 7005: arg1 = clicks so far, arg2 = viewers now, str = "" (else the uuid of no public video)
	public static synchronized void PublicDevInfo(int user, String uuid, int seq) {
		JSONObject v = Video(uuid);
		if (v == null) {
			Sim.reply(user, 7005, Sim.ERR_OFFLINE, 0, seq, uuid, null, 0, 0);
			return;
		}
		int viewers = v.getIntValue("viewers");
		for (Map.Entry<Integer, String> e : sWatching.entrySet()) {
			if (e.getValue().equals(uuid) && Media.Get(e.getKey()) != null)
				viewers++;
		}
		Sim.reply(user, 7005, v.getIntValue("clicks"), viewers, seq, "", null, 0, 0);
	}

	// A stream of the public video opened: one more click
	static synchronized int Watch(String uuid, int handle) {
		JSONObject v = Video(uuid);
		if (v != null) {
			v.put("clicks", v.getIntValue("clicks") + 1);
			sWatching.put(handle, uuid);
		}
		return handle;
	}
}
