/*
 * Stands in for the cloud recording directory: the device chosen with SelectDev and its clips, the
 * "cloudClips" of the data file (each a name and its recordings in time order, start/end/type as a
 * device's recordings); a clip's day search and its play.
 */
package com.lib.sim;

import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.cloud.SMediaFileInfo;

public class Cloud {
	private static String sDevId;	// the device the directory is on

	public static void SelectDev(int user, String devId, int seq) {
		sDevId = devId;
	}

	// The selected device's clips (Devices gives an empty list where the data file gives none)
	private static JSONArray Clips() {
		Devices.Device d = Devices.Find(sDevId);
		return d == null ? new JSONArray() : d.data.getJSONArray("cloudClips");
	}

	private static List<FindFile.Recording> Recordings(String name) {
		List<FindFile.Recording> list = new ArrayList<FindFile.Recording>();
		JSONArray clips = Clips();
		for (int i = 0; i < clips.size(); i++) {
			JSONObject clip = clips.getJSONObject(i);
			for (int j = 0; clip.getString("name").equals(name) && j < clip.getJSONArray("recordings").size(); j++)
				list.add(new FindFile.Recording(clip.getJSONArray("recordings").getJSONObject(j)));
		}
		return list;
	}

	// 6207: arg2 = count, pData = an SMediaFileInfo per clip: its name, first start and last end
	public static void MediaList(int user, int seq) {
		JSONArray clips = Clips();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < clips.size(); i++) {
			SMediaFileInfo f = new SMediaFileInfo();
			G.SetValue(f.st_0_name, clips.getJSONObject(i).getString("name"));
			List<FindFile.Recording> recs = Recordings(clips.getJSONObject(i).getString("name"));
			FindFile.SetTime(f.st_2_beginTime, recs.get(0).start);
			FindFile.SetTime(f.st_3_endTime, recs.get(recs.size() - 1).end);
			out.write(G.ObjToBytes(f), 0, G.Sizeof(f));
		}
		Sim.reply(user, 6207, 0, clips.size(), seq, sDevId, out.toByteArray(), 0, 0);
	}

	// 6209: the clip's recordings on that day, answered as a device's day search
	public static void SearchMediaByTime(int user, String name, int year, int month, int day, int seq) {
		long from = FindFile.Seconds(LocalDateTime.of(year, month, day, 0, 0));
		FindFile.ByTime(user, 6209, Recordings(name), 0, from, from + 24 * 3600 - 1, name, seq);
	}

	// The clip from absTime (local seconds) to its end
	public static int MediaPlayByTime(int user, String name, int absTime, Object view, int seq) {
		return Playback.Play(user, sDevId, 0, Recordings(name), Playback.Local(absTime), Long.MAX_VALUE, 0, view, seq);
	}
}
