package com.mobile.myeye.media;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.H264_DVR_TIME;

/**
 * Play state of one recording source (a device channel or a cloud clip) in remote playback:
 * searches a day for recordings and plays from a chosen minute of it.
 */
public abstract class RecordPlayer {
	public int lPlayHandle = 0;
	public int nPause = 0;
	public boolean bRecord = false;
	public boolean bSound = false;
	public int nStreamType = 1;
	protected int mUserId;
	protected int[] mDay = new int[3]; // year, month, day searched last

	protected RecordPlayer(int userId) {
		mUserId = userId;
	}

	/** Searches the day {year, month, day}; the answer is 5102 (device) or 6209 (cloud). */
	public void SearchFile(int[] ymd) {
		mDay = ymd.clone();
		Search();
	}

	/** Plays from minute of the searched day (absTime in seconds), or seeks the play running. */
	public void SeekToTime(Object view, int minute, int absTime) {
		if (lPlayHandle != 0) {
			FunSDK.MediaSeekToTime(lPlayHandle, 0, absTime, 0);
			return;
		}
		lPlayHandle = Play(view, minute, absTime);
		bRecord = false;
		FunSDK.MediaSetSound(lPlayHandle, bSound ? 100 : 0, 0);
	}

	/** Asks for the recordings of the day mDay. */
	protected abstract void Search();

	/** Starts playing from minute of mDay; the play handle. */
	protected abstract int Play(Object view, int minute, int absTime);

	/**
	 * The search answer (count recordings, each an H264_DVR_FINDINFO with its type and times) as
	 * 720 bytes, one nibble per minute: the low nibble of byte i is minute 2i, the high one minute
	 * 2i+1; 0 no recording, 1 normal, 2 alarm.
	 */
	public byte[] GetRecordTimes(int count, byte[] pData) {
		byte[] ret = new byte[720];
		if (count <= 0 || pData == null) {
			return ret;
		}
		H264_DVR_FINDINFO[] recs = new H264_DVR_FINDINFO[count];
		for (int i = 0; i < count; ++i) {
			recs[i] = new H264_DVR_FINDINFO();
		}
		G.BytesToObj(recs, pData);
		for (H264_DVR_FINDINFO rec : recs) {
			int type = rec.st_1_nFileType == 2 ? 2 : 1;
			int end = Minute(rec.st_3_endTime, true);
			for (int m = Minute(rec.st_2_startTime, false); m < end; ++m) {
				int shift = m % 2 * 4;
				if (((ret[m / 2] >> shift) & 0xF) < type) {
					ret[m / 2] = (byte) ((ret[m / 2] & ~(0xF << shift)) | (type << shift));
				}
			}
		}
		return ret;
	}

	/** Minute of the searched day; 0 for an earlier day, 24 * 60 for a later one. */
	private int Minute(H264_DVR_TIME t, boolean bEnd) {
		int cmp = Integer.compare(t.st_0_dwYear * 10000 + t.st_1_dwMonth * 100 + t.st_2_dwDay,
				mDay[0] * 10000 + mDay[1] * 100 + mDay[2]);
		if (cmp != 0) {
			return cmp < 0 ? 0 : 24 * 60;
		}
		int m = t.st_3_dwHour * 60 + t.st_4_dwMinute;
		// an end within a minute still covers that minute
		return bEnd && t.st_5_dwSecond > 0 ? m + 1 : m;
	}
}
