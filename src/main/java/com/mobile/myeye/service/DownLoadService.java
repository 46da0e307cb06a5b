/*
 * Runs recording downloads from devices through FunSDK, one at a time. onStartCommand reads a
 * DownloadInfo extra and either queues it with AddDownQueue or cancels it with StopDownData.
 * download() takes the next queued entry, starts a file-based or time-based SDK download and keeps
 * the returned handle in downloadVal. SDK callbacks arrive in OnFunSDKResult, which matches the
 * sender against that handle. It broadcasts status on "com.mobile.myeye.file_download" and updates
 * the one notification, and after a completion or failure it drops the entry and starts the next
 * one. The size of downloadList is written to the "test" preferences under "Downloading" after
 * each change.
 */
package com.mobile.myeye.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.myeye.entity.DownloadInfo;
import com.mobile.myeye.setting.DownLoadActivity;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.watashi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * onCreate registers this instance with FunSDK.RegUser, and SDK messages for downloads started
 * with that user id come back through OnFunSDKResult.
 */
public class DownLoadService extends Service implements IFunSDKResult {
	/**
	 * Entries stay here from AddDownQueue until they are stopped, finished or failed, so the
	 * running entry stays too. GetObjById searches this list by sign to reject duplicates.
	 */
	private List<DownloadInfo<?>> downloadList = new ArrayList<DownloadInfo<?>>();
	/**
	 * Set by download() only when it actually starts an entry. It is cleared by
	 * initAndStartDownload, and after a stop by the delayed task in StopDownData.
	 */
	private boolean isDownloading = false;
	/**
	 * Pending entries in FIFO order, offered by AddDownQueue and polled by download(). It is
	 * created in onCreate, so every other method relies on onCreate having run.
	 */
	private Queue<DownloadInfo<?>> downloadQueue;
	private DownloadInfo<?> currentInfo;
	/**
	 * Handle returned by the SDK start call. OnFunSDKResult ignores messages whose sender differs
	 * from it, and StopDownData sets it to 0 so late messages from a stopped download are ignored.
	 */
	private int downloadVal;
	/**
	 * Returned by FunSDK.RegUser in onCreate and passed to both download start calls.
	 */
	private int userId;
	/** 0 = idle, 1 = last download completed, -1 = last download failed */
	private int downloadState = 0;

	private NotificationManager manager;
	private Notification.Builder mBuilder;
	/**
	 * One notification id shared by every update, so each notify replaces the previous download
	 * notification.
	 */
	private final static int DOWNLOAD_NOTIFY_TAG = 233;

	@SuppressWarnings("unchecked")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system may pass a null intent when it restarts the service.
		if (intent != null) {
			if (intent.hasExtra("download_info")) {
				DownloadInfo downLoadInfo = (DownloadInfo) intent
						.getSerializableExtra("download_info");
				String sign = intent.getStringExtra("download_key");
				// With no explicit key, the entry's own sign identifies which download to stop.
				if (sign == null) {
					sign = downLoadInfo.GetStrSign();
				}
				boolean stop = intent.getBooleanExtra("download_stop", false);
				if (stop) {
					StopDownData(downLoadInfo, sign);
				} else {
					AddDownQueue(downLoadInfo);
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Cancels a download by sign: a running one is stopped in the SDK, and a waiting one is only
	 * taken out of the queue and list.
	 */
	private void StopDownData(DownloadInfo downloadInfo, String strSign) {

		if (null == downloadInfo) {
			return;
		}
		SharedPreferences mySharedPreferences = getSharedPreferences("test",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// The SDK is only told to stop when a handle exists and the sign matches the running
		// entry.
		if (null != currentInfo && downloadVal > 0
				&& strSign.equals(currentInfo.GetStrSign())) {
			// Stop the download that is currently running
			int nStopHandle = downloadVal;
			// Clearing the handle before stopping means any message still arriving from nChandle
			// no longer matches in OnFunSDKResult.
			downloadVal = 0;
			FunSDK.DevStopDownLoad(nStopHandle);
			Intent it = new Intent();
			it.setAction("com.mobile.myeye.file_download");
			// -1 marks a time-based download, 0 a file download
			int nDownType = 0;
			if (downloadInfo.getObj() instanceof H264_DVR_FINDINFO) {
				nDownType = -1;
			}
			// Status 4 marks a stopped download for receivers of the broadcast.
			it.putExtra("download_status", 4);
			it.putExtra("string_sign", strSign);
			DownloadInfo infos = GetObjById(strSign);
			if (null != infos) {
				downloadList.remove(infos);
			}
			// A time-based download is reported as type -1 even when the stop request carried file
			// data.
			if (currentInfo.getObj() instanceof H264_DVR_FINDINFO
					&& downloadInfo.getObj() instanceof H264_DVR_FILE_DATA) {
				nDownType = -1;
			}
			it.putExtra("download_type", nDownType);
			editor.putInt("Downloading", downloadList.size());
			editor.commit();
			sendBroadcast(it);

			// With currentInfo null, OnFunSDKResult also skips anything the old handle still
			// sends.
			currentInfo = null;
			// Give the SDK a moment to stop before starting the next download; isDownloading stays
			// set till then, so a download queued meanwhile waits its turn
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					SystemClock.sleep(1000);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					isDownloading = false;
					// Starts the next queued entry if there is one; otherwise isDownloading stays
					// false and the notification shows the stopped text.
					download();
					showCurrentDownloadNotification(0);
				}
			}.execute();

		} else {
			// The sign is not the running download, so it is only unqueued. A sign not found in
			// the list changes nothing except the notification refresh and the preference write.
			DownloadInfo infos = GetObjById(strSign);
			if (null != infos) {
				downloadQueue.remove(infos);
				if (downloadList.contains(infos)) {
					downloadList.remove(infos);
				}
			}
			showCurrentDownloadNotification(0);
			editor.putInt("Downloading", downloadList.size());
			editor.commit();
		}
	}

	/**
	 * Linear search of downloadList. It returns the first entry whose GetStrSign equals strSignId,
	 * or null. strSignId must not be null.
	 */
	private DownloadInfo GetObjById(String strSignId) {
		DownloadInfo downloadInfo = null;
		for (int i = 0; i < downloadList.size(); i++) {
			DownloadInfo info = downloadList.get(i);
			if (strSignId.equals(info.GetStrSign())) {
				downloadInfo = info;
				break;
			}
		}
		return downloadInfo;
	}

	/**
	 * Queues a download unless it is already queued, running or the file already exists.
	 */
	private void AddDownQueue(DownloadInfo downloadInfo) {
		// An entry whose sign is already in the list is ignored.
		DownloadInfo info = GetObjById(downloadInfo.GetStrSign());
		if (info == null) {
			Object obj = downloadInfo.getObj();
			if (obj instanceof H264_DVR_FILE_DATA) {
				String fileName = MyUtils.getDownloadFileNameByData("n-"
						+ downloadInfo.getSn(), (H264_DVR_FILE_DATA) obj);
				// The final name uses the "n-" prefix, while the download itself is written under
				// "temp_n-". The request is skipped if the finished file is already on disk.
				if (MyUtils.isFileExists(fileName) > 0) {
					return;
				}
				if (downloadInfo.equals(currentInfo)
						|| downloadQueue.contains(downloadInfo)) {
					return;
				}
				// Download into a temporary file first
				fileName = MyUtils
						.getDownloadFileNameByData(
								"temp_n-" + downloadInfo.getSn(),
								(H264_DVR_FILE_DATA) obj);
				downloadInfo.setFileName(fileName);
				downloadList.add(downloadInfo);
				downloadQueue.offer(downloadInfo);
			} else if (obj instanceof H264_DVR_FINDINFO) {
				String fileName = MyUtils.getDownloadFileNameByInfo("n-"
						+ downloadInfo.getSn(), (H264_DVR_FINDINFO) obj);
				if (MyUtils.isFileExists(fileName) > 0) {
					return;
				}
				fileName = MyUtils.getDownloadFileNameByInfo("temp_n-"
						+ downloadInfo.getSn(), (H264_DVR_FINDINFO) obj);
				downloadInfo.setFileName(fileName);
				downloadList.add(downloadInfo);
				downloadQueue.offer(downloadInfo);
			}
			// When a download is already running, this entry waits until initAndStartDownload or
			// the stop task calls download().
			if (!isDownloading) {
				download();
			}
			showCurrentDownloadNotification(0);
		}
	}

	/**
	 * Starts the next queued download, if any.
	 */
	private void download() {
		// On an empty queue nothing changes, so isDownloading keeps its current value.
		if (downloadQueue.size() > 0) {
			isDownloading = true;
			// poll removes the entry from the queue only, and it stays in downloadList while it
			// runs.
			DownloadInfo result = downloadQueue.poll();
			currentInfo = result;
			Object obj = result.getObj();
			if (obj instanceof H264_DVR_FILE_DATA) {
				// The search struct is serialized with G.ObjToBytes, and the SDK writes to the
				// temporary file name set in AddDownQueue.
				downloadVal = FunSDK.DevDowonLoadByFile(userId,
						result.getSn(),
						G.ObjToBytes((H264_DVR_FILE_DATA) obj),
						result.getFileName(), 0);
			} else if (obj instanceof H264_DVR_FINDINFO) {
				downloadVal = FunSDK
						.DevDowonLoadByTime(userId, result.getSn(),
								G.ObjToBytes((H264_DVR_FINDINFO) obj),
								result.getFileName(), -1);
			}

			SharedPreferences mySharedPreferences = getSharedPreferences(
					"test", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putInt("Download", 5);
			editor.commit();
		}
	}

	/**
	 * Called after a completion or failure. It forgets the finished entry, clears the running flag
	 * so download() can start the next one, and refreshes the notification.
	 */
	private void initAndStartDownload() {
		currentInfo = null;
		isDownloading = false;
		download();
		showCurrentDownloadNotification(0);
	}

	/**
	 * Updates the download notification.
	 * 
	 * @param pro
	 *            progress in percent
	 */
	private void showCurrentDownloadNotification(int pro) {
		// One-shot states win: a completed or failed state is shown once and reset to 0, so the
		// next call falls through to the idle or progress text.
		String content;
		if (downloadState == 1) {
			content = FunSDK.TS("Download_Complete");
			mBuilder.setContentTitle(content).setProgress(0, 0, false);
			downloadState = 0;
		} else if (downloadState == -1) {
			content = FunSDK.TS("Download_Failed");
			mBuilder.setContentTitle(content).setProgress(0, 0, false);
			downloadState = 0;
		} else if (!isDownloading && downloadQueue.size() == 0) {
			content = FunSDK.TS("Stop_Download");
			mBuilder.setContentTitle(content).setProgress(0, 0, false);
		} else {
			// The count includes the running entry. For example, 2 queued plus 1 running formats
			// "Downloading" with "3".
			content = String.format(FunSDK.TS("Downloading"),
					downloadQueue.size() + 1 + "");
			mBuilder.setContentTitle(content).setProgress(100, pro, false);
		}
		mBuilder.setAutoCancel(true);
		// Tapping the notification opens DownLoadActivity.
		mBuilder.setContentIntent(PendingIntent.getActivity(this, 0,
				new Intent(this, DownLoadActivity.class), PendingIntent.FLAG_IMMUTABLE));
		manager.notify(DOWNLOAD_NOTIFY_TAG, mBuilder.build());
	}

	public void cancelNotify() {
		manager.cancel(DOWNLOAD_NOTIFY_TAG);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		downloadQueue = new LinkedBlockingDeque<DownloadInfo<?>>();
		userId = FunSDK.RegUser(this);

		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The channel id "download" must match the id the builder is created with below.
		manager.createNotificationChannel(new NotificationChannel("download", FunSDK.TS("Download"), NotificationManager.IMPORTANCE_LOW));
		mBuilder = new Notification.Builder(this, "download").setSmallIcon(
				R.drawable.myeye).setAutoCancel(true);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}

	public final class MyBinder extends Binder {
		public DownLoadService getService() {
			return DownLoadService.this;
		}
	}

	/**
	 * Returns the live list itself, so callers see later changes.
	 */
	public List<?> GetList() {
		return downloadList;
	}

	/**
	 * Matches entries by getSn(), then "_", then the entry object's toString().
	 */
	public void deleteDownList(String string) {
		for (int i = 0; i < downloadList.size(); i++) {
			DownloadInfo info = downloadList.get(i);
			if (string.equals(info.getSn() + "_" + info.getObj().toString())) {
				downloadList.remove(info);
			}
		}
	}

	/**
	 * Time of the last accepted message from the current handle, used to throttle progress
	 * updates. It is not reset between downloads.
	 */
	private long startMillis;
	private long endMillis;

	@SuppressWarnings("unchecked")
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {

		// Only messages from the current handle are handled, and only while a download is active.
		if (downloadVal == ex.sender && currentInfo != null) {
			if (startMillis == 0) {
				startMillis = System.currentTimeMillis();
			} else {
				endMillis = System.currentTimeMillis();
				// For example, with arg1 2000 and arg2 500 the progress is 25%, and it is dropped
				// if it arrives 300 ms after the last accepted message. A 100% update is never
				// dropped.
				if (((endMillis - startMillis) < 800)
						&& msg.what == 5118) {
					double pos = msg.arg2 * 100.0 / msg.arg1;
					if (pos < 100.0) {
						// Skip progress updates that arrive less than 800 ms apart
						return 0;
					}
				}
				startMillis = endMillis;
			}
			Intent it = new Intent();
			it.setAction("com.mobile.myeye.file_download");
			SharedPreferences mySharedPreferences = getSharedPreferences(
					"test", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			String string = currentInfo.GetStrSign();
			it.putExtra("string_sign", string);
			// -1 marks a time-based download, 0 a file download
			int nDownType = 0;
			if (currentInfo.getObj() instanceof H264_DVR_FINDINFO) {
				nDownType = -1;
			}

			it.putExtra("download_type", nDownType);
			it.putExtra("DownLoadInfo", currentInfo);
			// A negative arg1 is treated as failure for any message type. It broadcasts status 0,
			// drops the entry and starts the next download.
			if (msg.arg1 < 0) {
				downloadState = -1;
				mBuilder.setContentTitle(FunSDK.TS("Download_Failed"));
				manager.notify(DOWNLOAD_NOTIFY_TAG, mBuilder.build());
				it.putExtra("download_status", 0);
				sendBroadcast(it);
				deleteDownList(string);
				editor.putInt("Downloading", downloadList.size());
				editor.commit();
				initAndStartDownload();
				return 0;
			}

			// Broadcast status codes: 1 start, 2 progress, 3 complete. Any other message is still
			// broadcast, with no status extra.
			switch (msg.what) {
			case 5116: {
				mBuilder.setContentTitle(FunSDK.TS("Start_Download"))
						.setProgress(100, 0, true);
				manager.notify(DOWNLOAD_NOTIFY_TAG, mBuilder.build());

				it.putExtra("download_status", 1);
				editor.putInt("Downloading", downloadList.size());
				editor.commit();
			}
				break;
			case 5117: {
				// Makes the showCurrentDownloadNotification call from initAndStartDownload show
				// the complete text once.
				downloadState = 1;
				mBuilder.setContentTitle(FunSDK.TS("Download_Complete"))
						.setProgress(100, 100, false);
				manager.notify(DOWNLOAD_NOTIFY_TAG, mBuilder.build());
				it.putExtra("download_status", 3);
				it.putExtra("download_name", currentInfo.getFileName());

				// Rename the temporary file to its final name
				String fileName = currentInfo.getFileName();
				File currentF = new File(fileName);
				if (currentInfo.getObj() instanceof H264_DVR_FILE_DATA) {
					// For file downloads, the serial number is taken from the sign up to its first
					// "_". For example, a sign beginning "ABC_" gives "n-ABC".
					fileName = MyUtils.getDownloadFileNameByData("n-"
							+ string.split("_")[0],
							(H264_DVR_FILE_DATA) currentInfo.getObj());

				} else if (currentInfo.getObj() instanceof H264_DVR_FINDINFO) {
					fileName = MyUtils.getDownloadFileNameByInfo("n-"
							+ currentInfo.getSn(),
							(H264_DVR_FINDINFO) currentInfo.getObj());
				}

				File newF = new File(fileName);
				// After the rename, AddDownQueue's isFileExists check finds the finished file, so
				// the same request is not downloaded again.
				currentF.renameTo(newF);

				deleteDownList(string);
				editor.putInt("Downloading", downloadList.size());
				editor.commit();
				initAndStartDownload();
			}
				break;
			case 5118: {
				double pos = msg.arg2 * 100.0 / msg.arg1;
				String clz = currentInfo.getObj().getClass().getName();
				showCurrentDownloadNotification((int) pos);
				if ("com.lib.sdk.struct.H264_DVR_FINDINFO".equals(clz)) {
					it.putExtra("download_file",
							((H264_DVR_FINDINFO) currentInfo.getObj()).st_2_startTime
									.toString());
				} else {
					it.putExtra("download_file",
							((H264_DVR_FILE_DATA) currentInfo.getObj()).st_3_beginTime
									.toString());
				}
				it.putExtra("download_status", 2);
				it.putExtra("download_position", pos);
			}
				break;
			}
			sendBroadcast(it);
		}
		return 0;
	}

}
