/*
 * Same request shape as NatInfoCmd but addressed by this class's simple name. getSendMsg sends the
 * command and two arguments under "OPConsumerProCmd", and onParse copies the reply's Name and Ret
 * back into the fields. After a parse, getCmdName returns the reply's Name.
 */
package com.mobile.myeye.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class OPConsumerProCmd {
	public static final String CALSSNAME = OPConsumerProCmd.class
			.getSimpleName();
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
		// Ret is reported as 100 minus the parsed value; e.g. Ret 100 gives 0, and before any
		// parse it gives 100.
		return 100 - mRet;
	}

	public void setRet(int mRet) {
		this.mRet = mRet;
	}

	public String getSendMsg() {

		JSONObject jsonObj = new JSONObject();
		try {
			// CALSSNAME evaluates to "OPConsumerProCmd", the same text as the key of the inner
			// object.
			jsonObj.put("Name", CALSSNAME);
			jsonObj.put("SessionID", "0x00000002");
			JSONObject c_jsonObj = new JSONObject();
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
				// Any text that parses as JSON counts as success; a Ret that is not an integer
				// makes getInt throw, so false is returned.
				ret = true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

}
