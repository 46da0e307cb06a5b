/*
 * Stands in for the SDK's general device commands and the sets that act on a device rather than
 * being kept as a config. Replies to a command are 5131 with str = its name and pData = the
 * device's JSON answer: OPTimeQuery reads the device clock; OPConsumerProCmd pairs, renames and
 * deletes the 433 MHz sensors that Consumer.AddedAlarmDev lists, answering under the command's own
 * name (Ret 100, or 112 for an unknown sensor); "alarm433" and "sensors" in the data file give a
 * device its sensors. OPTalk goes to Talk and needs no answer.
 */
package com.lib.sim;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Commands {
	public static final int PAIR_MS = 2000;	// a sensor in pairing mode is found after this long
	private static final String SENSORS = "Consumer.AddedAlarmDev";

	public static void DevCmdGeneral(final int user, String devId, int cmdId, final String cmdName, int p5, int timeout, byte[] data, int p8, final int seq) {
		if ("OPTalk".equals(cmdName))
			Talk.OPTalk(user, devId, data, seq);
		if (!"OPTimeQuery".equals(cmdName) && !"OPConsumerProCmd".equals(cmdName))
			return;
		final Devices.Device d = Devices.Login(user, 5131, devId, cmdName, seq);
		if (d == null)
			return;
		if ("OPTimeQuery".equals(cmdName)) {
			byte[] reply = Devices.Reply(user, cmdName, 100, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Clock(d))));
			Sim.reply(user, 5131, 0, 0, seq, cmdName, reply, 0, 0);
			return;
		}
		final JSONObject cmd = JSON.parseObject(new String(data, StandardCharsets.UTF_8)).getJSONObject(cmdName);
		final JSONArray sensors = (JSONArray) Devices.Config(d, SENSORS, -1);
		d.cfg.put(SENSORS + "@-1", sensors);
		if (!"StartAddDev".equals(cmd.getString("Cmd"))) {
			Answer(user, seq, cmd, Consumer(sensors, cmd));
			return;
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Answer(user, seq, cmd, Consumer(sensors, cmd));
			}
		}, PAIR_MS);
	}

	// Acts on the sensor list: the device's Ret
	private static int Consumer(JSONArray sensors, JSONObject cmd) {
		String name = cmd.getString("Cmd"), arg1 = cmd.getString("Arg1");
		if ("StartAddDev".equals(name)) {
			int id = 1;
			for (int i = 0; i < sensors.size(); i++)
				id = Math.max(id, Integer.parseInt(sensors.getJSONObject(i).getString("DevID")) + 1);
			JSONObject s = new JSONObject(true);
			s.put("DevID", String.format("%04d", id));
			s.put("DevName", arg1);
			s.put("DevType", arg1);
			sensors.add(s);
			return 100;
		}
		if ("StopAddDev".equals(name))
			return 100;
		for (int i = 0; i < sensors.size(); i++) {
			if (!sensors.getJSONObject(i).getString("DevID").equals(arg1))
				continue;
			if ("DeleteDev".equals(name))
				sensors.remove(i);
			else
				sensors.getJSONObject(i).put("DevName", cmd.getString("Arg2"));
			return 100;
		}
		return 112;
	}

	private static void Answer(int user, int seq, JSONObject cmd, int ret) {
		Sim.reply(user, 5131, 0, 0, seq, "OPConsumerProCmd", Devices.Reply(user, cmd.getString("Cmd"), ret, null), 0, 0);
	}

	// The device clock (ms): the phone's, off by the data file's "clockSkew" seconds until it is set
	static long Clock(Devices.Device d) {
		Object offset = d.cfg.get("clock");
		return System.currentTimeMillis() + (offset != null ? (Long) offset : d.data.getLongValue("clockSkew") * 1000);
	}

	// The device's password digest: the data file's password until ModifyPassword changes it
	static String Password(Devices.Device d) {
		return d.data.containsKey("md5") ? d.data.getString("md5") : Devices.DevMD5Encrypt(d.data.getString("password"));
	}

	// 5129's result of a set: OPTimeSetting sets the clock, ModifyPassword the login's password
	// (-11301 when the user or old password is wrong); others are kept as configs (0)
	static int Set(Devices.Device d, String name, Object body) {
		if ("OPTimeSetting".equals(name)) {
			try {
				d.cfg.put("clock", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) body).getTime() - System.currentTimeMillis());
			} catch (ParseException e) {
				throw new RuntimeException(e);
			}
		} else if ("ModifyPassword".equals(name)) {
			JSONObject o = (JSONObject) body;
			if (!o.getString("UserName").equals(d.data.getString("user")) || !o.getString("PassWord").equals(Password(d)))
				return Sim.ERR_DEV_PWD;
			d.data.put("md5", o.getString("NewPassWord"));
		}
		return 0;
	}
}
