/*
 * One alarm config of a device channel (Detect.MotionDetect, Detect.BlindDetect, Detect.LossDetect,
 * Consumer.ConsSensorAlarm), read from and written back to the reply's body, as ImageConfig does:
 * {"Enable":bool,"Level":1..6,"Record":bool,"RecordMask":"0x..","Snap":bool,"SnapShotMask":"0x..",
 * "Message":bool}. The masks hold one bit per channel.
 */
package com.mobile.myeye.entity;

import com.mobile.myeye.setting.IConfigBase;
import com.mobile.myeye.utils.MyUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonAlarmConfig implements IConfigBase {
	// the body taken from the reply; getSendMsg writes into it, so its other keys go back unchanged
	private JSONObject c_obj;
	private String mName;
	private boolean mEnable;
	private int mLevel;
	private boolean mRecord;
	private String mRecordMask = "0x0";
	private boolean mSnap;
	private String mSnapShotMask = "0x0";
	private boolean mMessage;

	public CommonAlarmConfig(String name) {
		mName = name;
	}

	public boolean getEnable() {
		return mEnable;
	}

	public void setEnable(boolean enable) {
		mEnable = enable;
	}

	public int getLevel() {
		return mLevel;
	}

	public void setLevel(int level) {
		mLevel = level;
	}

	public boolean isRecord() {
		return mRecord;
	}

	public void setRecord(boolean record) {
		mRecord = record;
	}

	public String getRecordMask() {
		return mRecordMask;
	}

	public void setRecordMask(String mask) {
		mRecordMask = mask;
	}

	public boolean isSnap() {
		return mSnap;
	}

	public void setSnap(boolean snap) {
		mSnap = snap;
	}

	public String getSnapShotMask() {
		return mSnapShotMask;
	}

	public void setSnapShotMask(String mask) {
		mSnapShotMask = mask;
	}

	public boolean getMessage() {
		return mMessage;
	}

	public void setMessage(boolean message) {
		mMessage = message;
	}

	// The reply's Ret (100: read); 0 when it has none or is no JSON
	public int onParse(String json) {
		int ret = 0;
		try {
			JSONObject obj = new JSONObject(json);
			ret = obj.optInt("Ret");
			c_obj = obj.optJSONObject(MyUtils.getKey(mName));
			if (c_obj != null) {
				mEnable = c_obj.optBoolean("Enable");
				mLevel = c_obj.optInt("Level");
				mRecord = c_obj.optBoolean("Record");
				mRecordMask = c_obj.optString("RecordMask", "0x0");
				mSnap = c_obj.optBoolean("Snap");
				mSnapShotMask = c_obj.optString("SnapShotMask", "0x0");
				mMessage = c_obj.optBoolean("Message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public String getSendMsg() {
		JSONObject jsonObj = new JSONObject();
		try {
			if (c_obj != null) {
				c_obj.put("Enable", mEnable);
				c_obj.put("Level", mLevel);
				c_obj.put("Record", mRecord);
				c_obj.put("RecordMask", mRecordMask);
				c_obj.put("Snap", mSnap);
				c_obj.put("SnapShotMask", mSnapShotMask);
				c_obj.put("Message", mMessage);
				jsonObj.put("Name", MyUtils.getKey(mName));
				jsonObj.put(MyUtils.getKey(mName), c_obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonObj.toString();
	}
}
