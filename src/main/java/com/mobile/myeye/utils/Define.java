package com.mobile.myeye.utils;

import com.lib.FunSDK;

public class Define {
	// ms before the device list's state dialog gives up; the main screen sets it per login mode
	public static int GET_STATE_TIME_DELAY = 5000;
	// text found in the SSID of a device's own access point
	public static final String[] WIFI_FIND_PREFIX = { "cam_" };
	public static final String[] CAN_TALK_DEVICE_LIST = {};
	public static final String[] CLOUD_DEVICE_LIST = {};

	// alarm notification titles
	public static final String VideoMotion = FunSDK.TS("video_motion");
	public static final String VideoLoss = FunSDK.TS("video_loss");
	public static final String VideoBlind = FunSDK.TS("video_blind");
	public static final String StorageNotExist = FunSDK.TS("storage_not_exist");
	public static final String StorageFailure = FunSDK.TS("storage_error");
	public static final String StorageLowSpace = FunSDK.TS("low_space");
	public static final String VideoAnalyze = FunSDK.TS("video_analyze");
	public static final String IPCAlarm = FunSDK.TS("ipc_alarm");
	public static final String LocalAlarm = FunSDK.TS("local_alarm");
}
