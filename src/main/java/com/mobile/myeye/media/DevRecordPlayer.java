package com.mobile.myeye.media;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.H264_DVR_TIME;
import com.mobile.myeye.DataCenter;

/**
 * Recordings on the device chosen in DataCenter, on the channel of the given search info.
 */
public class DevRecordPlayer extends RecordPlayer {
	private H264_DVR_FINDINFO mFindInfo;

	public DevRecordPlayer(int userId, H264_DVR_FINDINFO findInfo) {
		super(userId);
		mFindInfo = findInfo;
	}

	private static void SetTime(H264_DVR_TIME t, int[] ymd, int minute, int second) {
		t.st_0_dwYear = ymd[0];
		t.st_1_dwMonth = ymd[1];
		t.st_2_dwDay = ymd[2];
		t.st_3_dwHour = minute / 60;
		t.st_4_dwMinute = minute % 60;
		t.st_5_dwSecond = second;
	}

	@Override
	protected void Search() {
		SetTime(mFindInfo.st_2_startTime, mDay, 0, 0);
		SetTime(mFindInfo.st_3_endTime, mDay, 24 * 60 - 1, 59);
		FunSDK.DevFindFileByTime(mUserId, DataCenter.Instance().strOptDevID,
				G.ObjToBytes(mFindInfo), 5000, 0);
	}

	@Override
	protected int Play(Object view, int minute, int absTime) {
		// From the minute to the end of the day
		SetTime(mFindInfo.st_2_startTime, mDay, minute, 0);
		return FunSDK.MediaNetRecordPlayByTime(mUserId, DataCenter.Instance().strOptDevID,
				G.ObjToBytes(mFindInfo), view, 0);
	}
}
