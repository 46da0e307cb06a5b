/*
 * The command that changes a device login's password, sent as
 * {"Name":name,"SessionID":"0x00000001",name:{"UserName","PassWord","NewPassWord"}}; both
 * passwords come already encrypted (FunSDK.DevMD5Encrypt).
 */
package com.mobile.myeye.entity;

import com.mobile.myeye.setting.IConfigBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no reply state: getSendMsg builds a new body from the three setters on each call, and any
 * field left unset goes out as an empty string.
 */
public class DevModifyPwdCmd implements IConfigBase {
	private String mName;
	private String mUserName = "";
	private String mPassWord = "";
	private String mNewPassWord = "";

	public DevModifyPwdCmd(String name) {
		mName = name;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public void setPassWord(String passWord) {
		mPassWord = passWord;
	}

	public void setNewPassWord(String newPassWord) {
		mNewPassWord = newPassWord;
	}

	@Override
	public String getSendMsg() {
		JSONObject jsonObj = new JSONObject();
		try {
			JSONObject c_obj = new JSONObject();
			c_obj.put("UserName", mUserName);
			c_obj.put("PassWord", mPassWord);
			c_obj.put("NewPassWord", mNewPassWord);
			jsonObj.put("Name", mName);
			// The session id is the same fixed literal on every call; nothing here reads or
			// changes it.
			jsonObj.put("SessionID", "0x00000001");
			jsonObj.put(mName, c_obj);
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSONException gives null rather than a partial body, so callers must check for
			// null before sending.
			return null;
		}
		return jsonObj.toString();
	}
}
