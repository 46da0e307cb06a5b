package com.mobile.myeye.media;

import com.basic.G;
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
	protected void Search() {
		CloudDirectory.SearchMediaByTime(mUserId, mName, mDay[0], mDay[1], mDay[2], 0);
	}

	@Override
	protected int Play(Object view, int minute, int absTime) {
		return CloudDirectory.MediaPlayByTime(mUserId, mName, absTime, view, 0);
	}
}
