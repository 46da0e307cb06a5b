// Stands in for the device SDK's device-information struct, filled from a SystemInfo reply or
// unpacked from bytes.
package com.lib.sdk.struct;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;

public class H264_DVR_DEVICEINFO {
	public byte[] st_04_sSerialNumber = new byte[64];
	public int st_05_byChanNum;
	public int st_13_iDigChannel;
	public int[] st_23_status = new int[4];

	public int GetChnCount() {
		return st_05_byChanNum + st_13_iDigChannel;
	}

	// Reads {"Name":"SystemInfo",...,"SystemInfo":{...}} (or the body alone)
	public void ParserFromJson(byte[] json) {
		JSONObject o = JSON.parseObject(G.ToStringJson(json));
		if (o.containsKey("SystemInfo"))
			o = o.getJSONObject("SystemInfo");
		G.SetValue(st_04_sSerialNumber, o.getString("SerialNo"));
		st_05_byChanNum = o.getIntValue("VideoInChannel");
		st_13_iDigChannel = o.getIntValue("ExtraChannel");
	}
}
