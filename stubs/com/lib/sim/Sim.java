/*
 * Stands in for the reply machinery of the device/cloud SDK: user ids and handles from one
 * counter, replies posted to the main looper for the listener registered under the request's
 * user id, the string/int attributes, and the error codes this simulation gives.
 */
package com.lib.sim;

import java.util.HashMap;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.IFunSDKResult;
import com.lib.MsgContent;

public class Sim {
	public static final int ERR_ACCOUNT = -604000;		// unknown user name or wrong account password
	public static final int ERR_USER_EXISTS = -604001;	// register: the name is taken
	public static final int ERR_DEV_EXISTS = -604002;	// add: the device is already in the list
	public static final int ERR_NO_DEV = -604003;		// change/delete: the device is not in the list
	public static final int ERR_DEV_PWD = -11301;		// the device refuses the login name/password
	public static final int ERR_OFFLINE = -10001;		// the device is unknown or does not answer
	public static final int ERR_NO_CONFIG = -607;		// the device has no config of that name
	public static final int ERR_NO_ALARM = -604100;		// no alarm record (or picture) for the search
	public static final int ERR_NO_RECORD = -604200;	// record play: nothing recorded from the asked time on

	private static int sNextId = 1;
	private static final Map<Integer, IFunSDKResult> sUsers = new HashMap<Integer, IFunSDKResult>();
	private static final Map<Integer, String> sStrAttrs = new HashMap<Integer, String>();
	private static final Map<Integer, Integer> sIntAttrs = new HashMap<Integer, Integer>();

	// User ids and play/talk/download handles all come from here, so none equals another
	public static synchronized int NewId() {
		return sNextId++;
	}

	public static synchronized int RegUser(IFunSDKResult listener) {
		int id = NewId();
		sUsers.put(id, listener);
		return id;
	}

	public static synchronized void UnRegUser(int user) {
		sUsers.remove(user);
	}

	private static synchronized IFunSDKResult Listener(int user) {
		return sUsers.get(user);
	}

	// Posts a reply; it reaches whoever is registered under the user id when it is delivered
	public static void reply(final int user, final int what, final int arg1, final int arg2, final int seq,
			final String str, final byte[] pData, final int sender, final int arg3) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				IFunSDKResult listener = Listener(user);
				if (listener == null)
					return;
				MsgContent ex = new MsgContent();
				ex.sender = sender;
				ex.seq = seq;
				ex.arg3 = arg3;
				ex.str = str;
				ex.pData = pData;
				listener.OnFunSDKResult(Message.obtain(null, what, arg1, arg2), ex);
			}
		});
	}

	public static synchronized void SetStrAttr(int attr, String value) {
		sStrAttrs.put(attr, value);
	}

	public static synchronized String GetStrAttr(int attr) {
		return sStrAttrs.get(attr);
	}

	public static synchronized void SetIntAttr(int attr, int value) {
		sIntAttrs.put(attr, value);
	}

	public static synchronized int GetIntAttr(int attr) {
		Integer v = sIntAttrs.get(attr);
		return v == null ? 0 : v;
	}

	// A run or test starts from the data file again: each simulated area forgets its state
	public static void Reset() {
		Devices.Reset();
		Push.Reset();
		Ptz.Reset();
		Talk.Reset();
	}

	// The TS key of an error's text, or the code itself where there is none
	public static String ErrorKey(int err) {
		switch (err) {
		case ERR_ACCOUNT:
		case ERR_DEV_PWD:
			return "Pwd_or_UserName_error";
		case ERR_USER_EXISTS:
			return "EE_USER_EXISTS";
		case ERR_DEV_EXISTS:
			return "EE_DEV_EXISTS";
		case ERR_NO_DEV:
			return "EE_USER_NO_DEV";
		case ERR_OFFLINE:
			return "Device_not_online2";
		case ERR_NO_CONFIG:
			return "Get_cfg_failed";
		case ERR_NO_ALARM:
			return "EE_NOT_FOUND_ALARM_INFO";
		case ERR_NO_RECORD:
			return "Video_Not_Found";
		default:
			return String.valueOf(err);
		}
	}
}
