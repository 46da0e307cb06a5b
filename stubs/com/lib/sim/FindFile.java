/*
 * Stands in for the SDK's searches of a device's recordings (a file list, or a day's record times),
 * answered from the device's "recordings" in the data file: per channel, start and end
 * ("yyyy-MM-dd HH:mm:ss", the device's clock) and type normal or alarm.
 */
package com.lib.sim;

import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.H264_DVR_TIME;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;

public class FindFile {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	// One recording of a channel: device clock seconds [start, end)
	public static class Recording {
		public final long start, end;
		public final boolean alarm;

		Recording(JSONObject r) {
			start = Seconds(LocalDateTime.parse(r.getString("start"), TIME));
			end = Seconds(LocalDateTime.parse(r.getString("end"), TIME));
			alarm = "alarm".equals(r.getString("type"));
		}
	}

	public static List<Recording> Recordings(Devices.Device d, int chn) {
		List<Recording> list = new ArrayList<Recording>();
		JSONArray all = d.data.getJSONArray("recordings");
		for (int i = 0; i < all.size(); i++) {
			if (all.getJSONObject(i).getIntValue("channel") == chn)
				list.add(new Recording(all.getJSONObject(i)));
		}
		return list;
	}

	static long Seconds(LocalDateTime t) {
		return t.toEpochSecond(ZoneOffset.UTC);
	}

	static long Seconds(H264_DVR_TIME t) {
		return Seconds(LocalDateTime.of(t.st_0_dwYear, t.st_1_dwMonth, t.st_2_dwDay, t.st_3_dwHour, t.st_4_dwMinute, t.st_5_dwSecond));
	}

	static long Seconds(SDK_SYSTEM_TIME t) {
		return Seconds(LocalDateTime.of(t.st_0_year, t.st_1_month, t.st_2_day, t.st_4_hour, t.st_5_minute, t.st_6_second));
	}

	static LocalDateTime Time(long sec) {
		return LocalDateTime.ofEpochSecond(sec, 0, ZoneOffset.UTC);
	}

	static void SetTime(SDK_SYSTEM_TIME t, long sec) {
		LocalDateTime l = Time(sec);
		t.st_0_year = l.getYear();
		t.st_1_month = l.getMonthValue();
		t.st_2_day = l.getDayOfMonth();
		t.st_3_wday = l.getDayOfWeek().getValue() % 7;
		t.st_4_hour = l.getHour();
		t.st_5_minute = l.getMinute();
		t.st_6_second = l.getSecond();
	}

	private static void SetTime(H264_DVR_TIME t, long sec) {
		LocalDateTime l = Time(sec);
		t.st_0_dwYear = l.getYear();
		t.st_1_dwMonth = l.getMonthValue();
		t.st_2_dwDay = l.getDayOfMonth();
		t.st_3_dwHour = l.getHour();
		t.st_4_dwMinute = l.getMinute();
		t.st_5_dwSecond = l.getSecond();
	}

	// 5101: arg1 = count, pData = H264_DVR_FILE_DATA of the channel's recordings within the asked
	// span, at most maxCount; st_1_size in KB (Downloads.BLOCK bytes a second)
	public static void DevFindFile(int user, String devId, byte[] findInfo, int maxCount, int timeout, int seq) {
		Devices.Device d = Devices.Login(user, 5101, devId, devId, seq);
		if (d == null)
			return;
		H264_DVR_FINDINFO info = new H264_DVR_FINDINFO();
		G.BytesToObj(info, findInfo);
		long from = Seconds(info.st_2_startTime), to = Seconds(info.st_3_endTime);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = 0;
		for (Recording r : Recordings(d, info.st_0_nChannelN0)) {
			if (n < maxCount && r.start <= to && r.end > from) {
				H264_DVR_FILE_DATA f = new H264_DVR_FILE_DATA();
				f.st_0_ch = info.st_0_nChannelN0;
				f.st_1_size = (int) ((r.end - r.start) * Downloads.BLOCK / 1024);
				G.SetValue(f.st_2_fileName, String.format("/%02d/%s-%s[%s].h264", f.st_0_ch, Time(r.start).format(TIME),
						Time(r.end).format(TIME), r.alarm ? "A" : "R"));
				SetTime(f.st_3_beginTime, r.start);
				SetTime(f.st_4_endTime, r.end);
				out.write(G.ObjToBytes(f), 0, G.Sizeof(f));
				n++;
			}
		}
		Sim.reply(user, 5101, n, 0, seq, devId, out.toByteArray(), 0, 0);
	}

	// 5102: the channel's recordings within the asked span (see ByTime)
	public static void DevFindFileByTime(int user, String devId, byte[] findInfo, int timeout, int seq) {
		Devices.Device d = Devices.Login(user, 5102, devId, devId, seq);
		if (d == null)
			return;
		H264_DVR_FINDINFO info = new H264_DVR_FINDINFO();
		G.BytesToObj(info, findInfo);
		ByTime(user, 5102, Recordings(d, info.st_0_nChannelN0), info.st_0_nChannelN0,
				Seconds(info.st_2_startTime), Seconds(info.st_3_endTime), devId, seq);
	}

	// A day search's answer: arg2 = count, pData = an H264_DVR_FINDINFO per recording within
	// [from, to] (file type 2 alarm, 1 normal; the recording's own start and end)
	static void ByTime(int user, int what, List<Recording> recs, int chn, long from, long to, String str, int seq) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = 0;
		for (Recording r : recs) {
			if (r.start <= to && r.end > from) {
				H264_DVR_FINDINFO f = new H264_DVR_FINDINFO();
				f.st_0_nChannelN0 = chn;
				f.st_1_nFileType = r.alarm ? 2 : 1;
				SetTime(f.st_2_startTime, r.start);
				SetTime(f.st_3_endTime, r.end);
				out.write(G.ObjToBytes(f), 0, G.Sizeof(f));
				n++;
			}
		}
		Sim.reply(user, what, 0, n, seq, str, out.toByteArray(), 0, 0);
	}
}
