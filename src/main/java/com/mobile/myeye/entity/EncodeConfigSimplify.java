/*
 * The encode settings of one channel, from a Simplify.Encode reply whose body is a list with one
 * entry per channel: {"Resolution":"720P","FPS":25,"Quality":1..6,"AudioEnable":bool,
 * "EX_Resolution","EX_FPS","EX_Quality","EX_VideoEnable","EX_AudioEnable"} (EX_: the extra
 * stream). getSendMsg sends the whole list back with only that channel's entry changed.
 */
package com.mobile.myeye.entity;

import com.mobile.myeye.setting.IConfigBase;
import com.mobile.myeye.utils.MyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EncodeConfigSimplify implements IConfigBase {
	/**
	 * The whole per-channel list from the last parse; getSendMsg sends it back whole, so every
	 * other channel's entry goes back exactly as read.
	 */
	private JSONArray c_arr;
	/**
	 * The parsed channel's entry, held by reference inside c_arr, so the puts in getSendMsg change
	 * that list too; null until a parse finds the channel.
	 */
	private JSONObject c_obj;
	private String mName;
	private String mResolution = "";
	private int mFPS;
	private int mQuality;
	private boolean mAudioEnable;
	private String mEX_Resolution = "";
	private int mEX_FPS;
	private int mEX_Quality;
	private boolean mEX_VideoEnable;
	private boolean mEX_AudioEnable;

	public EncodeConfigSimplify(String name) {
		mName = name;
	}

	public String getResolution() {
		return mResolution;
	}

	public void setResolution(String resolution) {
		mResolution = resolution;
	}

	public int getFPS() {
		return mFPS;
	}

	public void setFPS(int fps) {
		mFPS = fps;
	}

	public int getQuality() {
		return mQuality;
	}

	public void setQuality(int quality) {
		mQuality = quality;
	}

	public boolean isAudioEnable() {
		return mAudioEnable;
	}

	public void setAudioEnable(boolean enable) {
		mAudioEnable = enable;
	}

	public String getEX_Resolution() {
		return mEX_Resolution;
	}

	public void setEX_Resolution(String resolution) {
		mEX_Resolution = resolution;
	}

	public int getEX_FPS() {
		return mEX_FPS;
	}

	public void setEX_FPS(int fps) {
		mEX_FPS = fps;
	}

	public int getEX_Quality() {
		return mEX_Quality;
	}

	public void setEX_Quality(int quality) {
		mEX_Quality = quality;
	}

	public boolean isEX_VideoEnable() {
		return mEX_VideoEnable;
	}

	public void setEX_VideoEnable(boolean enable) {
		mEX_VideoEnable = enable;
	}

	public boolean isEX_AudioEnable() {
		return mEX_AudioEnable;
	}

	public void setEX_AudioEnable(boolean enable) {
		mEX_AudioEnable = enable;
	}

	// The reply's Ret (100: read); 0 when it has none or is no JSON
	public int onParse(String json, int channel) {
		int ret = 0;
		try {
			JSONObject obj = new JSONObject(json);
			ret = obj.optInt("Ret");
			c_arr = obj.optJSONArray(MyUtils.getKey(mName));
			// A reply without the list, or a channel past its end, leaves c_obj null and the
			// fields keep their earlier values; e.g. channel 2 of a two-entry list gives null.
			c_obj = c_arr == null ? null : c_arr.optJSONObject(channel);
			if (c_obj != null) {
				mResolution = c_obj.optString("Resolution");
				mFPS = c_obj.optInt("FPS");
				mQuality = c_obj.optInt("Quality");
				mAudioEnable = c_obj.optBoolean("AudioEnable");
				mEX_Resolution = c_obj.optString("EX_Resolution");
				mEX_FPS = c_obj.optInt("EX_FPS");
				mEX_Quality = c_obj.optInt("EX_Quality");
				mEX_VideoEnable = c_obj.optBoolean("EX_VideoEnable");
				mEX_AudioEnable = c_obj.optBoolean("EX_AudioEnable");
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
			// Without a parsed entry nothing is put, and the result is the empty object "{}".
			if (c_obj != null) {
				c_obj.put("Resolution", mResolution);
				c_obj.put("FPS", mFPS);
				c_obj.put("Quality", mQuality);
				c_obj.put("AudioEnable", mAudioEnable);
				c_obj.put("EX_Resolution", mEX_Resolution);
				c_obj.put("EX_FPS", mEX_FPS);
				c_obj.put("EX_Quality", mEX_Quality);
				c_obj.put("EX_VideoEnable", mEX_VideoEnable);
				c_obj.put("EX_AudioEnable", mEX_AudioEnable);
				jsonObj.put("Name", MyUtils.getKey(mName));
				// The list, not the single entry, goes under the key; because c_obj is an element
				// of c_arr, the values put above are already in it.
				jsonObj.put(MyUtils.getKey(mName), c_arr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonObj.toString();
	}
}
