package com.mobile.myeye.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.myeye.DataCenter;

/**
 * Upgrades the firmware of the device shown in DevAboutActivity ("checkUpgrade" is the answer of
 * its upgrade check) and reports the progress to that screen by broadcast.
 */
public class DeviceUpdateService extends Service implements IFunSDKResult {
	public static final String ACTION = "com.mobile.myeye.setting.DevAboutActivity";
	private int mUserId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (mUserId == 0) {
				mUserId = FunSDK.RegUser(this);
			}
			FunSDK.DevStartUpgrade(mUserId, DataCenter.Instance().GetDevInfo().devDevId,
					intent.getIntExtra("checkUpgrade", 0), 0);
		}
		return START_NOT_STICKY;
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		if (msg.what != 5120) {
			return 0;
		}
		// arg1: progress in percent, or an error code
		if (msg.arg1 < 0) {
			Send(false, FunSDK.TS("Upgrade_Failed") + "(" + msg.arg1 + ")");
			stopSelf();
		} else if (msg.arg1 < 100) {
			Send(true, FunSDK.TS("Upgrading") + " " + msg.arg1 + "%");
		} else {
			Send(false, FunSDK.TS("Upgrade_Success"));
			Intent it = new Intent(ACTION);
			it.putExtra("refresh", true);
			sendBroadcast(it);
			stopSelf();
		}
		return 0;
	}

	private void Send(boolean bProgress, String status) {
		Intent it = new Intent(ACTION);
		it.putExtra("show_progress", bProgress);
		it.putExtra("status", status);
		sendBroadcast(it);
	}

	@Override
	public void onDestroy() {
		FunSDK.UnRegUser(mUserId);
		super.onDestroy();
	}
}
