/*
 * Stands in for a simulated device's factory settings: the body each config name starts from
 * before anything is written to it (Devices keeps what is). Per-channel alarm masks hold the
 * asked channel's bit; the 433 MHz sensor configs exist only on a device with "alarm433".
 */
package com.lib.sim;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

public class Configs {
	// %1$s: the channel's mask bit ("0x4" for channel 2), %2$s: whether the device has 433 MHz sensors
	private static final Map<String, String> TABLE = new HashMap<String, String>();
	static {
		TABLE.put("Status.NatInfo", "{'NatStatus':'Conneted'}");
		TABLE.put("SystemFunction", "{'AlarmFunction':{'Consumer433Alarm':%2$s}}");
		TABLE.put("Detect.MotionDetect", Alarm(true, 3, true, "%1$s", true));
		TABLE.put("Detect.BlindDetect", Alarm(false, 3, false, "0x0", false));
		TABLE.put("Detect.LossDetect", Alarm(true, 0, false, "0x0", true));
		TABLE.put("Consumer.ConsSensorAlarm", Alarm(true, 0, false, "0x0", true));
		TABLE.put("Consumer.CommDevCfg", "{'CheckX1Remote':false,'KeyAudioTip':true}");
		TABLE.put("Camera.Param", "{'PictureFlip':'0x00000000','PictureMirror':'0x00000000'}");
		TABLE.put("General.General", "{'OverWrite':'OverWrite'}");
		// sizes in MB: one disk of 119200, 50000 free
		TABLE.put("StorageInfo", "[{'Partition':[{'TotalSpace':'0x0001D1A0','RemainSpace':'0x0000C350'}]}]");
		TABLE.put("SupportExtRecord", "{'AbilityPram':'0x00000002'}");
		TABLE.put("Record", Record("ConfigRecord", "0x00000007"));
		TABLE.put("ExtRecord", Record("ClosedRecord", "0x00000000"));
	}
	// Encoding per channel: main 720P at 25 fps, extra D1 at 25, which the budget below just holds
	private static final String ENCODE = "{'Resolution':'720P','FPS':25,'Quality':4,'AudioEnable':false,"
			+ "'EX_Resolution':'D1','EX_FPS':25,'EX_Quality':3,'EX_VideoEnable':true,'EX_AudioEnable':false}";
	// Main D1, CIF, 720P, 1080P (0x4809); extra D1, CIF, QCIF (0x19) whatever the main one
	private static final String CAPABILITY = "{'ImageSizePerChannel':[%s],'ResolutionMask':'0x4809',"
			+ "'ExImageSizePerChannelEx':[%s],'Comb_ResolutionMask':'0x19','MaxEncodePowerPerChannel':[%s]}";

	private static String Alarm(boolean enable, int level, boolean record, String recordMask, boolean message) {
		return "{'Enable':" + enable + ",'Level':" + level + ",'Record':" + record + ",'RecordMask':'" + recordMask
				+ "','Snap':false,'SnapShotMask':'0x0','Message':" + message + "}";
	}

	// Seven days of one section each, recording all day with that mask
	private static String Record(String mode, String mask) {
		return "{'PreRecord':4,'PacketLength':60,'RecordMode':'" + mode + "','Mask':[" + Repeat("['" + mask + "']", 7)
				+ "],'TimeSection':[" + Repeat("['1 00:00:00-24:00:00']", 7) + "]}";
	}

	private static String Repeat(String item, int n) {
		StringBuilder s = new StringBuilder(item);
		for (int i = 1; i < n; i++)
			s.append(',').append(item);
		return s.toString();
	}

	// The device's default body of a config (a new JSON object or array), null when it has none
	static Object Default(Devices.Device d, String name, int chn) {
		boolean has433 = d.data.getBooleanValue("alarm433");
		int n = d.Channels();
		String json = TABLE.get(name);
		if (name.startsWith("Consumer.") && !has433)
			return null;
		if ("Consumer.AddedAlarmDev".equals(name))
			json = d.data.getJSONArray("sensors").toJSONString();
		else if ("Simplify.Encode".equals(name))
			json = "[" + Repeat(ENCODE, n) + "]";
		else if ("EncodeCapability".equals(name))
			json = String.format(CAPABILITY, Repeat("'0x4809'", n), Repeat("[" + Repeat("'0x19'", 20) + "]", n), Repeat("33300000", n));
		return json == null ? null : JSON.parse(String.format(json, "0x" + Integer.toHexString(1 << Math.max(chn, 0)), has433));
	}
}
