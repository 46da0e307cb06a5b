/*
 * Stands in for the cameras and recorders the SDK talks to (plain simulations, not rebuilt
 * devices): described in stubs/devices.json, or the file the system property myeye.devices names.
 * A device is addressed by its serial, or "ip:port" when it has an address. Configs read by name
 * start from the device's defaults and keep what is written to them.
 */
package com.lib.sim;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.sdk.struct.H264_DVR_DEVICEINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;

public class Devices {
	private static List<Device> sDevices;
	private static long sStart;	// when the devices were switched on (DeviceRunTime)

	// One simulated device: its entry in the data file and the configs written to it
	public static class Device {
		public final JSONObject data;
		final Map<String, Object> cfg = new HashMap<String, Object>();

		Device(JSONObject data) {
			this.data = data;
		}

		public String Serial() {
			return data.getString("serial");
		}

		public String Address() {
			return data.containsKey("ip") ? data.getString("ip") + ":" + data.getIntValue("port") : null;
		}

		public int Channels() {
			return data.getIntValue("channels");
		}
	}

	public static synchronized List<Device> All() {
		if (sDevices == null) {
			File file = new File(System.getProperty("myeye.devices", "stubs/devices.json"));
			JSONArray list;
			try {
				list = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getJSONArray("devices");
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			sDevices = new ArrayList<Device>();
			for (int i = 0; i < list.size(); i++) {
				for (String key : new String[] { "recordings", "cloudClips", "alarms" })	// none when left out
					if (!list.getJSONObject(i).containsKey(key))
						list.getJSONObject(i).put(key, new JSONArray());
				sDevices.add(new Device(list.getJSONObject(i)));
			}
			sStart = System.currentTimeMillis();
		}
		return sDevices;
	}

	public static synchronized void Reset() {
		sDevices = null;
	}

	public static Device Find(String id) {
		for (Device d : All()) {
			// At its address a camera with its own hotspot answers only while the phone is on that hotspot
			if (d.Serial().equalsIgnoreCase(id) || id.equals(d.Address())
					&& (d.data.getString("hotspot").length() == 0 || WifiConfig.OnHotspot(d)))
				return d;
		}
		return null;
	}

	// 1 when the device answers at this id (online, or at its own hotspot address), else 0
	public static int State(String id) {
		Device d = Find(id);
		return d != null && (d.data.getBooleanValue("online") || id.equals(d.Address()) && d.data.getString("hotspot").length() > 0) ? 1 : 0;
	}

	// Connection type: 0 P2P by serial, 2 IP by address
	public static int NetType(String id) {
		return id.indexOf(':') >= 0 ? 2 : 0;
	}

	// The error a request to this id meets (0: none): not answering, or the list row's login is
	// not the device's
	public static int LoginError(String devId) {
		SDBDeviceInfo row = Accounts.FindDevice(devId);
		Device d = Find(devId);
		int err = 0;
		if (State(devId) == 0)
			err = Sim.ERR_OFFLINE;
		else if (row != null && !(G.ToString(row.st_4_loginName).equals(d.data.getString("user"))
				&& DevMD5Encrypt(G.ToString(row.st_5_loginPsw)).equals(Commands.Password(d))))
			err = Sim.ERR_DEV_PWD;
		return err;
	}

	// The device a request reaches, or null after replying the error
	public static Device Login(int user, int what, String devId, String str, int seq) {
		int err = LoginError(devId);
		if (err == 0)
			return Find(devId);
		Sim.reply(user, what, err, 0, seq, str, null, 0, 0);
		return null;
	}

	// A config's body: what was written to it, else the device's default (null: none)
	static Object Config(Device d, String name, int chn) {
		Object body = d.cfg.get(name + "@" + chn);
		if (body == null && "SystemInfo".equals(name))
			body = SystemInfo(d);
		return body != null ? body : Configs.Default(d, name, chn);
	}

	private static JSONObject SystemInfo(Device d) {
		JSONObject o = new JSONObject(true);
		o.put("SerialNo", d.Serial());
		o.put("VideoInChannel", d.Channels());
		o.put("HardWare", d.data.getString("hardware"));
		o.put("SoftWareVersion", d.data.getString("software"));
		o.put("BuildTime", d.data.getString("buildTime"));
		o.put("DeviceRunTime", String.format("0x%08X", (System.currentTimeMillis() - sStart) / 60000));
		return o;
	}

	// The device's JSON reply: {"Name":name,"Ret":ret,"SessionID":"0x...",name:body} (no body when null)
	static byte[] Reply(int user, String name, int ret, Object body) {
		JSONObject o = new JSONObject(true);
		o.put("Name", name);
		o.put("Ret", ret);
		o.put("SessionID", String.format("0x%08X", user));
		o.put(name, body);
		return o.toJSONString().getBytes(StandardCharsets.UTF_8);
	}

	// The body a set sends: the value under its "Name" (or name) when wrapped, else all of it
	static Object Body(String name, String json) {
		Object v;
		try {
			v = JSON.parse(json);
		} catch (JSONException e) {
			return json;
		}
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			String key = o.containsKey("Name") ? o.getString("Name") : name;
			if (o.containsKey(key))
				return o.get(key);
		}
		return v;
	}

	// 5128: str = name as sent, pData = the reply, arg1 = its length, arg2 = connection type
	public static void DevGetConfigByJson(int user, String devId, String name, int bufSize, int chn, int timeout, int seq) {
		Device d = Login(user, 5128, devId, name, seq);
		if (d == null)
			return;
		Object body = Config(d, name, chn);
		if (body == null) {
			Sim.reply(user, 5128, Sim.ERR_NO_CONFIG, 0, seq, name, null, 0, 0);
			return;
		}
		byte[] data = Reply(user, name, 100, body);
		Sim.reply(user, 5128, data.length, NetType(devId), seq, name, data, 0, 0);
	}

	public static void DevSetConfigByJson(int user, String devId, String name, String json, int chn, int timeout, int seq) {
		Device d = Login(user, 5129, devId, name, seq);
		if (d == null)
			return;
		Object body = Body(name, json);
		int ret = Commands.Set(d, name, body);
		if (ret == 0)
			d.cfg.put(name + "@" + chn, body);
		Sim.reply(user, 5129, ret, 0, seq, name, null, 0, 0);
	}

	// 5100: arg1 = channel count, pData = SDK_ChannelNameConfigAll with "CAM01"...
	public static void DevGetChnName(int user, String devId, String loginName, String loginPwd, int seq) {
		Device d = Login(user, 5100, devId, devId, seq);
		if (d == null)
			return;
		SDK_ChannelNameConfigAll names = new SDK_ChannelNameConfigAll();
		for (int i = 0; i < d.Channels(); i++)
			G.SetValue(names.st_channelTitle[i], String.format("CAM%02d", i + 1));
		Sim.reply(user, 5100, d.Channels(), 0, seq, devId, G.ObjToBytes(names), 0, 0);
	}

	// 5109: arg3 = attr, pData = H264_DVR_DEVICEINFO from the device's SystemInfo
	public static void DevGetAttr(int user, String devId, int attr, int p4, int p5, int p6, int seq) {
		Device d = Login(user, 5109, devId, devId, seq);
		if (d == null)
			return;
		H264_DVR_DEVICEINFO info = new H264_DVR_DEVICEINFO();
		info.ParserFromJson(Reply(user, "SystemInfo", 100, Config(d, "SystemInfo", -1)));
		Sim.reply(user, 5109, 1, NetType(devId), seq, devId, G.ObjToBytes(info), 0, attr);
	}

	// A password as devices take it: the MD5 digest of its UTF-8 bytes, in hex
	public static String DevMD5Encrypt(String pwd) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(pwd.getBytes(StandardCharsets.UTF_8))));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
