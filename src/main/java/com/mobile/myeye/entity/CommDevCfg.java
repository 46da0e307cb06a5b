/*
 * Reads a device's Consumer.CommDevCfg reply: the config must be there (-607 otherwise, or when
 * the text is no JSON) and hold each item named by setItemName (-2 otherwise); else the reply's
 * Ret.
 */
package com.mobile.myeye.entity;

import com.mobile.myeye.utils.MyUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommDevCfg {
	private String[] mItemNames = {};

	public void setItemName(String[] names) {
		mItemNames = names;
	}

	public int onParse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			JSONObject cfg = obj.optJSONObject(MyUtils.getKey("Consumer.CommDevCfg"));
			if (cfg == null)
				return -607;
			for (String name : mItemNames) {
				if (!cfg.has(name))
					return -2;
			}
			return obj.optInt("Ret");
		} catch (JSONException e) {
			return -607;
		}
	}
}
