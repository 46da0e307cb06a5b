/*
 * Stands in for the alarm push server (MpsClient) and the devices' alarm attribute and LAN alarm
 * reports. A run or test raises an alarm on a simulated camera with Alarm(), as the camera seeing
 * motion would: the record ({ID, picSize, AlarmInfo}) joins the device's "alarms" (the data file's
 * list, kept until Reset) with a picture of the camera's frame, is pushed as 6007 to the push
 * client for the ids linked to that camera, and reported as 5132 to the LAN alarm listener for the
 * ids whose alarm attribute is on.
 */
package com.lib.sim;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.opengles.OpenglesRender;
import com.basic.G;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.Mps.XPMS_SEARCH_ALARMPIC_REQ;
import com.lib.sdk.struct.SDK_ALARM_INFO;

public class Push {
	// The event numbers of a LAN alarm report
	private static final JSONObject EVENT_NO = JSON.parseObject("{LocalAlarm:1,VideoMotion:4,VideoLoss:5,VideoBlind:6,"
			+ "StorageNotExist:10,StorageFailure:11,StorageLowSpace:12,VideoAnalyze:25,IPCAlarm:26}");
	private static int sPushUser;	// the push client (Init)
	private static int sLanUser;	// the LAN alarm listener (DevGetAlarmState)
	private static final Set<String> sLinked = new HashSet<String>();
	private static final Set<String> sAttrOn = new HashSet<String>();

	public static synchronized void Reset() {
		sPushUser = sLanUser = 0;
		sLinked.clear();
		sAttrOn.clear();
	}

	public static synchronized void Init(int user, byte[] initInfo, int seq) {
		sPushUser = user;
	}

	// 6000: arg1 0, or the error for a serial that names no device
	public static synchronized void LinkDev(int user, String sn, String loginName, String loginPwd, int seq) {
		boolean known = Devices.Find(sn) != null;
		if (known)
			sLinked.add(sn);
		Sim.reply(user, 6000, known ? 0 : Sim.ERR_OFFLINE, 0, seq, sn, null, 0, 0);
	}

	public static synchronized void UnlinkDev(int user, String sn, int seq) {
		sLinked.remove(sn);
		Sim.reply(user, 6001, 0, 0, seq, sn, null, 0, 0);
	}

	// 5110: arg2 = the attribute's value now
	public static synchronized void DevSetAttrAlarm(int user, String devId, int attr, byte[] data, int len, int p6, int timeout, int seq) {
		if (Devices.Login(user, 5110, devId, devId, seq) == null)
			return;
		if (data[0] != 0)
			sAttrOn.add(devId);
		else
			sAttrOn.remove(devId);
		Sim.reply(user, 5110, 0, data[0], seq, devId, null, 0, 0);
	}

	public static synchronized void DevGetAlarmState(int user, int seq) {
		sLanUser = user;
	}

	// The camera at devId sees event on channel 0, with or without a picture; returns the record's ID
	public static synchronized int Alarm(String devId, String event, boolean picture) {
		Devices.Device d = Devices.Find(devId);
		int id = Sim.NewId();
		JSONObject info = new JSONObject(true);
		info.put("Channel", 0);
		info.put("Event", event);
		info.put("StartTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
		info.put("Status", "Start");
		JSONObject rec = new JSONObject(true);
		rec.put("ID", id);
		rec.put("picSize", picture ? Picture(id).length : 0);
		rec.put("AlarmInfo", info);
		d.data.getJSONArray("alarms").add(rec);
		JSONObject msg = new JSONObject();
		msg.put("AlarmInfo", info);
		byte[] json = msg.toJSONString().getBytes(StandardCharsets.UTF_8);
		SDK_ALARM_INFO lan = new SDK_ALARM_INFO();
		lan.st_1_iEvent = EVENT_NO.getIntValue(event);
		lan.st_2_iStatus = 1;
		for (String sn : sLinked)
			if (Devices.Find(sn) == d)
				Sim.reply(sPushUser, 6007, 0, 0, 0, sn, json, 0, 0);
		for (String ip : sAttrOn)
			if (Devices.Find(ip) == d)
				Sim.reply(sLanUser, 5132, 0, 0, 0, ip, G.ObjToBytes(lan), 0, 0);
		return id;
	}

	// 6003: arg3 records of the device in the asked time and channel, each a 0-terminated JSON text
	public static synchronized void SearchAlarmInfo(int user, byte[] data, int seq) {
		XPMS_SEARCH_ALARMINFO_REQ req = new XPMS_SEARCH_ALARMINFO_REQ();
		G.BytesToObj(req, data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = 0;
		for (Object o : Alarms(G.ToString(req.st_00_Uuid))) {
			JSONObject info = ((JSONObject) o).getJSONObject("AlarmInfo");
			String time = info.getString("StartTime");
			if (time.compareTo(req.st_02_StarTime.getTime()) >= 0 && time.compareTo(req.st_03_EndTime.getTime()) <= 0
					&& (req.st_04_Channel < 0 || req.st_04_Channel == info.getIntValue("Channel"))) {
				out.writeBytes(((JSONObject) o).toJSONString().getBytes(StandardCharsets.UTF_8));
				out.write(0);
				n++;
			}
		}
		Sim.reply(user, 6003, n > 0 ? n : Sim.ERR_NO_ALARM, 0, seq, null, out.toByteArray(), 0, n);
	}

	// 6004: the record's picture written to path, str = path
	public static synchronized void SearchAlarmPic(int user, String path, byte[] data, int seq) {
		XPMS_SEARCH_ALARMPIC_REQ req = new XPMS_SEARCH_ALARMPIC_REQ();
		G.BytesToObj(req, data);
		int err = Sim.ERR_NO_ALARM;
		for (Object o : Alarms(G.ToString(req.st_0_Uuid))) {
			if (((JSONObject) o).getIntValue("ID") == req.st_2_ID && ((JSONObject) o).getLongValue("picSize") > 0) {
				try {
					Files.write(new File(path).toPath(), Picture(req.st_2_ID));
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				err = 0;
			}
		}
		Sim.reply(user, 6004, err, 0, seq, path, null, 0, 0);
	}

	private static JSONArray Alarms(String devId) {
		Devices.Device d = Devices.Find(devId);
		return d == null ? new JSONArray() : d.data.getJSONArray("alarms");
	}

	// The camera's frame at the alarm: a plain JPEG whose colour comes from the record's ID
	private static byte[] Picture(int id) {
		return Media.Jpeg(new OpenglesRender("", 0xFF000000 | id * 0x2F6B1D, 320, 180));
	}
}
