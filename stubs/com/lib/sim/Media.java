/*
 * Stands in for the SDK's media side: a play call opens a stream of a simulated device and gives its
 * handle (the sender of the stream's replies); its frame (the renderer's plain picture) shows in the
 * surface it was given. Pause, sound, refresh, snapshot (a JPEG of the frame) and local recording
 * (a file that grows by a frame a second while the stream runs) act on any open handle.
 */
package com.lib.sim;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.android.opengles.OpenglesRender;

public class Media {
	private static final int ERR_FILE = -1;	// the file at the path given can't be written
	private static final int[] COLORS = { 0xFF1E3A5F, 0xFF2E5E3A, 0xFF5F2E2E, 0xFF4A3A6A };

	// An open stream: live, record play or talk
	public static class Stream {
		final int user;
		final Object view;	// the surface it shows in, or null
		final OpenglesRender render;
		public boolean paused;
		public int volume;
		String recordPath;
		Runnable recorder;	// null: not recording

		Stream(int user, Object view, OpenglesRender render) {
			this.user = user;
			this.view = view;
			this.render = render;
		}
	}

	private static final Map<Integer, Stream> sStreams = new HashMap<Integer, Stream>();

	public static synchronized Stream Get(int handle) {
		return sStreams.get(handle);
	}

	// Opens a stream of devId's channel chn (main stream type 0 is D1, others CIF) for view
	public static synchronized int Open(int user, String devId, int chn, int streamType, Object view) {
		int h = Sim.NewId();
		sStreams.put(h, new Stream(user, view, new OpenglesRender(devId + " CH" + (chn + 1),
				COLORS[(chn + COLORS.length) % COLORS.length], streamType == 0 ? 704 : 352, streamType == 0 ? 576 : 288)));
		return h;
	}

	// The surface shows the stream's frame, or nothing; views change on the main thread
	static void Show(final Stream s, final boolean show) {
		if (!(s.view instanceof View))
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				((View) s.view).setBackground(show ? s.render : null);
			}
		});
	}

	// Replies: 5501 opened, 5516/5517 buffering, 5508 the stream's bit rate; a refused login is 5508 -11301
	public static int MediaRealPlay(int user, String devId, int chn, int streamType, Object view, int seq) {
		int h = Open(user, devId, chn, streamType, view);
		int err = Devices.LoginError(devId);
		if (err == Sim.ERR_DEV_PWD) {
			Sim.reply(user, 5508, err, 0, seq, devId, null, h, 0);
		} else if (err != 0) {
			Sim.reply(user, 5501, err, 0, seq, devId, null, h, 0);
		} else {
			Show(Get(h), true);
			Sim.reply(user, 5501, 0, 0, seq, devId, null, h, 0);
			Sim.reply(user, 5516, 0, 0, seq, devId, null, h, 0);
			Sim.reply(user, 5517, 0, 0, seq, devId, null, h, 0);
			Sim.reply(user, 5508, 0, 0, seq, "chn=" + chn + ";bits=" + (streamType == 0 ? 1024 : 256) + ";", null, h, 0);
		}
		return h;
	}

	// A public video (see Dss) is its camera's live stream, played in-process: the url is never dialled
	public static int MediaRtspPlay(int user, String uuid, int type, String url, Object view, int seq) {
		return Dss.Watch(uuid, MediaRealPlay(user, uuid, 0, type, view, seq));
	}

	public static int MediaNetRecordPlayByTime(int user, String devId, byte[] findInfo, Object view, int seq) { return Playback.MediaNetRecordPlayByTime(user, devId, findInfo, view, seq); }

	public static void MediaSeekToTime(int handle, int p2, int absTime, int seq) { Playback.MediaSeekToTime(handle, p2, absTime, seq); }

	public static void MediaPlayReady(String devId, int chn, int streamType) {}

	public static void MediaStop(int handle) {
		Stream s;
		synchronized (Media.class) {
			s = sStreams.remove(handle);
		}
		if (s != null) {
			s.recorder = null;
			Show(s, false);
		}
	}

	// pause 1 pauses, 0 plays, -1 toggles
	public static void MediaPause(int handle, int pause, int seq) {
		Stream s = Get(handle);
		if (s != null)
			s.paused = pause < 0 ? !s.paused : pause == 1;
	}

	public static void MediaSetSound(int handle, int volume, int seq) {
		Stream s = Get(handle);
		if (s != null)
			s.volume = volume;
	}

	// 5507: str = path
	public static void MediaSnapImage(int handle, String path, int seq) {
		Stream s = Get(handle);
		if (s != null)
			Sim.reply(s.user, 5507, Write(s.render, path, false) ? 0 : ERR_FILE, 0, seq, path, null, handle, 0);
	}

	// 5505 started; the file then grows by a frame a second while the stream plays
	public static void MediaStartRecord(int handle, String path, int seq) {
		final Stream s = Get(handle);
		if (s == null)
			return;
		boolean ok = Write(s.render, path, false);
		Sim.reply(s.user, 5505, ok ? 0 : ERR_FILE, 0, seq, path, null, handle, 0);
		if (!ok)
			return;
		s.recordPath = path;
		s.recorder = new Runnable() {
			@Override
			public void run() {
				if (s.recorder != this)
					return;
				if (!s.paused)
					Write(s.render, s.recordPath, true);
				new Handler(Looper.getMainLooper()).postDelayed(this, 1000);
			}
		};
		new Handler(Looper.getMainLooper()).postDelayed(s.recorder, 1000);
	}

	// 5506: str = the recording's path
	public static void MediaStopRecord(int handle, int seq) {
		Stream s = Get(handle);
		if (s == null || s.recorder == null)
			return;
		Sim.reply(s.user, 5506, 0, 0, seq, s.recordPath, null, handle, 0);
		s.recorder = null;
	}

	// 5520; the frame is shown again
	public static void MediaRefresh(int handle, int seq) {
		Stream s = Get(handle);
		if (s != null) {
			Show(s, true);
			Sim.reply(s.user, 5520, 0, 0, seq, "", null, handle, 0);
		}
	}

	// A frame as a JPEG
	static byte[] Jpeg(OpenglesRender frame) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		frame.Frame().compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}

	// Writes (or appends) a frame as a JPEG
	static boolean Write(OpenglesRender frame, String path, boolean append) {
		try (OutputStream out = new FileOutputStream(path, append)) {
			out.write(Jpeg(frame));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// Local seconds of {year, month, day, hour, minute, second}
	public static int ToTimeType(int[] t) { return (int) (new GregorianCalendar(t[0], t[1] - 1, t[2], t[3], t[4], t[5]).getTimeInMillis() / 1000); }
}
