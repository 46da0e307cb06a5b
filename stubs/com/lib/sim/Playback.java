/*
 * Stands in for the SDK's play of recordings by time (a device channel's, or a cloud clip's): the
 * stream starts at the asked time, or at the next recording when none runs then, tells its time
 * each second (5508) and ends after the last recording that starts before its end (5509); a seek
 * moves it (5511). Its frame, pause, sound, snapshot and local recording are Media's.
 */
package com.lib.sim;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.os.Handler;
import android.os.Looper;

import com.basic.G;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

public class Playback {
	// Seeks come from any thread
	private static final Map<Integer, Play> sPlays = new ConcurrentHashMap<Integer, Play>();

	// A play: where it is in the recordings and where it ends (device clock seconds)
	private static class Play implements Runnable {
		final int handle;
		final Media.Stream s;
		final List<FindFile.Recording> recs;
		final long end;
		volatile long pos;

		Play(int handle, List<FindFile.Recording> recs, long start, long end) {
			this.handle = handle;
			s = Media.Get(handle);
			this.recs = recs;
			pos = start;
			this.end = end;
		}

		// The first recording that runs at pos or later and starts by the end, or null
		FindFile.Recording Next() {
			FindFile.Recording next = null;
			for (FindFile.Recording r : recs) {
				if (r.end > pos && r.start <= end && (next == null || r.start < next.start))
					next = r;
			}
			return next;
		}

		// Once a second while the stream is open: 5508 "yyyy-MM-dd HH:mm:ss;" unless paused, 5509 at the end
		@Override
		public void run() {
			if (Media.Get(handle) != s) {
				sPlays.remove(handle);
				return;
			}
			if (!s.paused) {
				FindFile.Recording r = Next();
				if (r == null || pos > end) {
					sPlays.remove(handle);
					Sim.reply(s.user, 5509, 0, 0, 0, "", null, handle, 0);
					return;
				}
				pos = Math.max(pos, r.start);
				Sim.reply(s.user, 5508, 0, 0, 0, FindFile.Time(pos).format(FindFile.TIME) + ";", null, handle, 0);
				pos++;
			}
			new Handler(Looper.getMainLooper()).postDelayed(this, 1000);
		}
	}

	// Device clock seconds of local seconds (as ToTimeType gives them)
	static long Local(int absTime) {
		return FindFile.Seconds(LocalDateTime.ofInstant(Instant.ofEpochSecond(absTime), ZoneId.systemDefault()));
	}

	// 5501 (err, or Sim.ERR_NO_RECORD when nothing is recorded from start to end), 5516/5517, then the time
	static int Play(int user, String devId, int chn, List<FindFile.Recording> recs, long start, long end, int err,
			Object view, int seq) {
		int h = Media.Open(user, devId, chn, 0, view);
		Play p = new Play(h, recs, start, end);
		if (err == 0 && p.Next() == null)
			err = Sim.ERR_NO_RECORD;
		Sim.reply(user, 5501, err, 0, seq, devId, null, h, 0);
		if (err != 0)
			return h;
		sPlays.put(h, p);
		Media.Show(p.s, true);
		Sim.reply(user, 5516, 0, 0, seq, devId, null, h, 0);
		Sim.reply(user, 5517, 0, 0, seq, devId, null, h, 0);
		new Handler(Looper.getMainLooper()).post(p);
		return h;
	}

	// The channel of the search info, from its start to its end
	public static int MediaNetRecordPlayByTime(int user, String devId, byte[] findInfo, Object view, int seq) {
		H264_DVR_FINDINFO info = new H264_DVR_FINDINFO();
		G.BytesToObj(info, findInfo);
		int err = Devices.LoginError(devId);
		List<FindFile.Recording> recs = err == 0 ? FindFile.Recordings(Devices.Find(devId), info.st_0_nChannelN0)
				: new ArrayList<FindFile.Recording>();
		return Play(user, devId, info.st_0_nChannelN0, recs, FindFile.Seconds(info.st_2_startTime),
				FindFile.Seconds(info.st_3_endTime), err, view, seq);
	}

	// 5511; the play goes on from absTime
	public static void MediaSeekToTime(int handle, int p2, int absTime, int seq) {
		Play p = sPlays.get(handle);
		if (p == null)
			return;
		p.pos = Local(absTime);
		Sim.reply(p.s.user, 5511, 0, 0, seq, "", null, handle, 0);
	}
}
