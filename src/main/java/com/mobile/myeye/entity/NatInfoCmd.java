/*
 * Builds a Status.NatInfo request carrying a command name and two arguments, and reads the reply's
 * Name and Ret back into the same fields. After onParse the command name holds the reply's Name,
 * not the one that was sent.
 */
package com.mobile.myeye.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class NatInfoCmd {
	public static final String CALSSNAME = NatInfoCmd.class.getSimpleName();
	private String mCmdName = "";
	private String mArg1 = "";
	private String mArg2 = "";
	private int mRet = 0;

	public String getCmdName() {
		return mCmdName;
	}

	public void setCmdName(String cmd) {
		this.mCmdName = cmd;
	}

	public String getArg1() {
		return mArg1;
	}

	public void setArg1(String arg1) {
		this.mArg1 = arg1;
	}

	public String getArg2() {
		return mArg2;
	}

	public void setArg2(String arg2) {
		this.mArg2 = arg2;
	}

	public int getRet() {
		// Reports 100 minus the stored Ret, so a reply Ret of 100 reads as 0 and the initial 0
		// reads as 100.
		return 100 - mRet;
	}

	public void setRet(int mRet) {
		this.mRet = mRet;
	}

	public String getSendMsg() {

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("Name", "Status.NatInfo");
			jsonObj.put("SessionID", "0x247");
			JSONObject c_jsonObj = new JSONObject();
			// The command goes under the key "Cmd" inside an object keyed "OPConsumerProCmd".
			c_jsonObj.put("Cmd", mCmdName);
			c_jsonObj.put("Arg1", mArg1);
			c_jsonObj.put("Arg2", mArg2);
			jsonObj.put("OPConsumerProCmd", c_jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return jsonObj.toString();
	}

	public boolean onParse(String json) {
		boolean ret = false;
		try {
			JSONObject obj = new JSONObject(json);
			if (obj != null) {
				if (obj.has("Name")) {
					setCmdName(obj.getString("Name"));
				}
				if (obj.has("Ret")) {
					setRet(obj.getInt("Ret"));
				}
				// True once the text parses as JSON, even if Name and Ret are absent; a
				// non-integer Ret throws inside the try, giving false after Name may already be
				// set.
				ret = true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

}
