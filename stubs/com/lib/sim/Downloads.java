/*
 * Stands in for the SDK's downloads of device recordings: the seconds of the asked span that the
 * channel's recordings cover are written to the path given, BLOCK bytes a second (the device, the
 * channel and the time as text), the file growing tick by tick. Replies carry sender = the handle:
 * 5116 start, 5118 progress (arg1 total, arg2 done), 5117 done; a negative arg1 is a failure.
 */
package com.lib.sim;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import android.os.Handler;
import android.os.Looper;

import com.basic.G;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

public class Downloads {
	static final int BLOCK = 1024;
	private static final int TICK_MS = 200, TICKS = 10;
	private static final Set<Integer> sRunning = Collections.synchronizedSet(new HashSet<Integer>());

	public static int DevDowonLoadByFile(int user, String devId, byte[] fileData, String path, int seq) {
		H264_DVR_FILE_DATA f = new H264_DVR_FILE_DATA();
		G.BytesToObj(f, fileData);
		return Start(user, devId, f.st_0_ch, FindFile.Seconds(f.st_3_beginTime), FindFile.Seconds(f.st_4_endTime), path, seq);
	}

	public static int DevDowonLoadByTime(int user, String devId, byte[] findInfo, String path, int seq) {
		H264_DVR_FINDINFO info = new H264_DVR_FINDINFO();
		G.BytesToObj(info, findInfo);
		return Start(user, devId, info.st_0_nChannelN0, FindFile.Seconds(info.st_2_startTime), FindFile.Seconds(info.st_3_endTime), path, seq);
	}

	// The file stays as far as it was written
	public static void DevStopDownLoad(int handle) {
		sRunning.remove(handle);
	}

	private static int Start(final int user, String devId, final int chn, long from, long to, String path, final int seq) {
		final int handle = Sim.NewId();
		if (Devices.State(devId) == 0) {
			Sim.reply(user, 5116, Sim.ERR_OFFLINE, 0, seq, path, null, handle, 0);
			return handle;
		}
		final Devices.Device d = Devices.Find(devId);
		final long[] secs = new long[(int) Math.max(0, to - from)];
		int n = 0;
		for (FindFile.Recording r : FindFile.Recordings(d, chn)) {
			for (long s = Math.max(from, r.start); s < Math.min(to, r.end); s++)
				secs[n++] = s;
		}
		if (n == 0) {
			Sim.reply(user, 5116, Sim.ERR_NO_RECORD, 0, seq, path, null, handle, 0);
			return handle;
		}
		final int total = n;
		final Path file = Paths.get(path);
		Arrays.sort(secs, 0, total);
		Write(file, new byte[0], StandardOpenOption.TRUNCATE_EXISTING);
		sRunning.add(handle);
		Sim.reply(user, 5116, 0, 0, seq, path, null, handle, 0);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			int done;

			@Override
			public void run() {
				if (!sRunning.contains(handle))
					return;
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				for (int end = Math.min(total, done + (total + TICKS - 1) / TICKS); done < end; done++) {
					byte[] line = String.format("%s ch%02d %s\n", d.Serial(), chn, FindFile.Time(secs[done]).format(FindFile.TIME))
							.getBytes(StandardCharsets.UTF_8);
					out.write(Arrays.copyOf(line, BLOCK), 0, BLOCK);
				}
				Write(file, out.toByteArray(), StandardOpenOption.APPEND);
				Sim.reply(user, 5118, total * BLOCK, done * BLOCK, seq, null, null, handle, 0);
				if (done < total) {
					new Handler(Looper.getMainLooper()).postDelayed(this, TICK_MS);
				} else {
					DevStopDownLoad(handle);
					Sim.reply(user, 5117, 0, 0, seq, null, null, handle, 0);
				}
			}
		}, TICK_MS);
		return handle;
	}

	private static void Write(Path file, byte[] data, StandardOpenOption mode) {
		try {
			Files.write(file, data, StandardOpenOption.CREATE, StandardOpenOption.WRITE, mode);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
