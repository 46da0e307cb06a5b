/*
 * A device's encode capability for one channel, from an EncodeCapability reply (read only):
 * {"ImageSizePerChannel":["0x.." per channel],"ResolutionMask":"0x..",
 * "ExImageSizePerChannelEx":[[extra stream mask "0x.." per main resolution] per channel],
 * "Comb_ResolutionMask":"0x..","MaxEncodePowerPerChannel":[int per channel]}. A mask has bit i
 * for resolution index i.
 */
package com.mobile.myeye.entity;

import com.mobile.myeye.setting.IConfigBase;
import com.mobile.myeye.utils.MyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EncodeConfigAbility implements IConfigBase {
	private JSONObject c_obj;
	private String mName;
	private int mImageSizePerChannel;
	private long mResolutionMask;
	private JSONArray mExImageSizePerChannelEx;
	private long mComb_ResolutionMask;
	private int mMaxEncodePowerPerChannel;

	public EncodeConfigAbility(String name) {
		mName = name;
	}

	public int getImageSizePerChannel() {
		return mImageSizePerChannel;
	}

	public long getResolutionMask() {
		return mResolutionMask;
	}

	public JSONArray getExImageSizePerChannelEx() {
		return mExImageSizePerChannelEx;
	}

	public long getComb_ResolutionMask() {
		return mComb_ResolutionMask;
	}

	public int getMaxEncodePowerPerChannel() {
		return mMaxEncodePowerPerChannel;
	}

	// The reply's Ret (100: read); 0 when it has none or is no JSON
	public int onParse(String json, int channel) {
		int ret = 0;
		try {
			JSONObject obj = new JSONObject(json);
			ret = obj.optInt("Ret");
			c_obj = obj.optJSONObject(MyUtils.getKey(mName));
			if (c_obj != null) {
				mImageSizePerChannel = (int) Hex(Entry("ImageSizePerChannel", channel));
				mResolutionMask = Hex(c_obj.optString("ResolutionMask"));
				JSONArray ex = c_obj.optJSONArray("ExImageSizePerChannelEx");
				mExImageSizePerChannelEx = ex == null ? null : ex.optJSONArray(channel);
				mComb_ResolutionMask = Hex(c_obj.optString("Comb_ResolutionMask"));
				String power = Entry("MaxEncodePowerPerChannel", channel);
				mMaxEncodePowerPerChannel = power.isEmpty() ? 0 : Integer.parseInt(power);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	// The channel's entry of a per-channel list, as text ("" when absent)
	private String Entry(String key, int channel) {
		JSONArray arr = c_obj.optJSONArray(key);
		return arr == null ? "" : arr.optString(channel);
	}

	// "0x1F" -> 31; "" -> 0
	private static long Hex(String s) {
		return s.length() > 2 ? Long.parseLong(s.substring(2), 16) : 0;
	}

	// Read only: nothing is set on the device, so this is just the body as read
	@Override
	public String getSendMsg() {
		return c_obj == null ? "{}" : c_obj.toString();
	}
}
