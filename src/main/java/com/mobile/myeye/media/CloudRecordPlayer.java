package com.mobile.myeye.media;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.cloud.CloudDirectory;
import com.lib.cloud.SMediaFileInfo;

/**
 * Recordings of one cloud clip of the device selected in the cloud directory.
 */
public class CloudRecordPlayer extends RecordPlayer {
	private String mName;

	public CloudRecordPlayer(int userId, SMediaFileInfo info) {
		super(userId);
		mName = G.ToString(info.st_0_name);
	}

	@Override
	public void SearchFile(int[] ymd) {
		mDay = ymd.clone();
		CloudDirectory.SearchMediaByTime(mUserId, mName, ymd[0], ymd[1], ymd[2], 0);
	}

	@Override
	public void SeekToTime(Object view, int minute, int absTime) {
		if (lPlayHandle != 0) {
			FunSDK.MediaSeekToTime(lPlayHandle, 0, absTime, 0);
			return;
		}
		lPlayHandle = CloudDirectory.MediaPlayByTime(mUserId, mName, absTime, view, 0);
		OnPlayStarted();
	}
}
