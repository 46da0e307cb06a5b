package com.mobile.myeye.other;

import com.alibaba.fastjson.JSONObject;

/**
 * Body of the OPTalk device command, which pauses ("PauseUpload") or resumes ("ResumeUpload")
 * the talk upload.
 */
public class OPTalk {
	public static final String CLASSNAME = "OPTalk";
	private String mAction = "";

	public void setAction(String action) {
		mAction = action;
	}

	public String getSendMsg() {
		JSONObject talk = new JSONObject();
		talk.put("Action", mAction);
		JSONObject obj = new JSONObject();
		obj.put("Name", CLASSNAME);
		obj.put(CLASSNAME, talk);
		return obj.toJSONString();
	}
}
