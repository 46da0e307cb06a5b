/*
 * Downloads an APK from Config.APK_DOWNLOAD_URL on a background thread into the app's files
 * directory and shows progress in a notification with a custom layout. onCreate creates the
 * channel and the notification, then starts the thread. Progress goes straight to
 * changeProgressStatus, while failures go through the handler with DOWNLOAD_FAIL; at 100 percent
 * the notification switches to an install intent for the saved file. Binding returns a LocalBinder
 * that exposes the service instance.
 */
package com.mobile.myeye.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.lib.FunSDK;
import com.mobile.myeye.config.Config;
import com.mobile.myeye.other.LocalFileProvider;
import com.mobile.watashi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateService extends Service {

	private NotificationManager nm;
	private Notification notification;
	private PendingIntent pendingIntent;
	private PendingIntent contentIntent;
	private Context mContext;
	/**
	 * Starts at 100 for each instance and onCreate raises it to 101, the id used by notify and
	 * cancel.
	 */
	private int notification_id = 100;
	private String titleStr;
	private long when = System.currentTimeMillis();
	private int iconID;
	RemoteViews contentView;
	private RemoteViews remoteView = null;
	private ExecutorService mThreads;
	private int TIMEOUT = 5000;
	/**
	 * Kept outside the 0–100 percent range so changeProgressStatus can tell failure from progress.
	 */
	public static final int DOWNLOAD_FAIL = -1;
	public static final int DOWNLOAD_COMPLETE = -2;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return new LocalBinder();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		notification_id++;
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel("update", FunSDK.TS("Check_Update"), NotificationManager.IMPORTANCE_LOW));
		createNotification(
				R.drawable.myeye,
				"开始下载");
		createThread();
	}

	/**
	 * An empty URL starts no download and the notification stays at its initial text. A false
	 * result or an exception both end as a DOWNLOAD_FAIL message.
	 */
	public void createThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// a download that fails inside downFile shows its failure as a thrown one does
					if (!Config.APK_DOWNLOAD_URL.equals("") && !downFile(Config.APK_DOWNLOAD_URL)) {
						handler.sendMessage(Message.obtain(handler, 0, UpdateService.DOWNLOAD_FAIL, 0));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message m = Message.obtain();
					m.arg1 = UpdateService.DOWNLOAD_FAIL;
					m.what = 0;
					handler.sendMessage(m);
				}
			}
		}).start();
	}

	private final boolean downFile(String url) {
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();

			// An unknown length (reported as negative) or a zero length counts as failure before
			// anything is written.
			int length = (int) entity.getContentLength();
			if (length <= 0)
				return false;
			InputStream is = entity.getContent();
			FileOutputStream fileOutputStream = null;
			if (is != null) {
				File file = new File(
						getFilesDir(),
						"xmeye.apk");
				fileOutputStream = new FileOutputStream(file);
				byte[] b = new byte[1024];
				int count = 0;
				int charb = -1;
				int updateCount = 0;
				int down_step = 5;
				while ((charb = is.read(b)) != -1) {
					fileOutputStream.write(b, 0, charb);
					count += charb;
					// The shown percent rises by one 5-point step per read at most. Example:
					// length 10000 with 1024-byte reads gives 5 after the first read and 10 after
					// the second (20.48 − 5 ≥ 5), so 100 is reached only after at least 20 reads.
					if ((updateCount == 0)
							|| (((double) count / length * 100) - down_step) >= updateCount) {
						updateCount += down_step;
						changeProgressStatus(updateCount);
					}
				}
			}
			fileOutputStream.flush();
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Only what == 0 is handled; arg1 is passed on as the percent, so DOWNLOAD_FAIL shows the
	 * failure text.
	 */
	final Handler handler = new Handler(){
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case 0:{
					changeProgressStatus(msg.arg1);
				}break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Three cases: DOWNLOAD_FAIL shows the failure text, 100 shows completion and attaches the
	 * install intent, and any other value shows "<percent>% ". Without a content view the
	 * notification is only re-posted.
	 */
	public void changeProgressStatus(int percent) {
		if (notification.contentView != null) {
			if (percent == DOWNLOAD_FAIL) {
				notification.contentView.setTextViewText(R.id.noti_tv,
						"下载失败！ ");
			} else if (percent == 100) {
				notification.contentView.setTextViewText(R.id.noti_title,
						"下载完成");
				notification.contentView.setTextViewText(R.id.noti_tv,
						"下载完成，请点击安装");

				// 点击后安装下载好的 apk
				Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
				// The file is in private storage, so it is passed through LocalFileProvider with a
				// read grant so the installer can open it.
				notificationIntent.setDataAndType(
						LocalFileProvider.GetUri(this, new File(
								getFilesDir(), "xmeye.apk")),
						"application/vnd.android.package-archive");
				notificationIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				PendingIntent pendingIntent = PendingIntent.getActivity(this,
						0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
				notification.setLatestEventInfo(this, "xmeye", "下载成功，点击安装",
						pendingIntent);
			} else {
				notification.contentView.setTextViewText(R.id.noti_tv, percent
						+ "% ");
			}
			notification.contentView.setProgressBar(R.id.noti_pb, 100, percent,
					false);
		}
		nm.notify(notification_id, notification);
	}

	@SuppressWarnings("deprecation")
	public void createNotification(int icoId, String titleStr) {
		this.titleStr = titleStr;
		notification = new Notification.Builder(this, "update").setSmallIcon(R.drawable.myeye)
				.setTicker(titleStr).setWhen(when).build();
		notification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_ONLY_ALERT_ONCE;
		notification.contentIntent = contentIntent;
		// The RemoteViews is built only once per instance, with the progress bar at 0 of 100.
		if (remoteView == null) {
			remoteView = new RemoteViews(getPackageName(),
					R.layout.my_notification);
			remoteView.setImageViewResource(R.id.noti_icon, icoId);
			remoteView.setTextViewText(R.id.noti_title, titleStr);
			remoteView.setTextViewText(R.id.noti_tv, "正在下载");
			remoteView.setProgressBar(R.id.noti_pb, 100, 0, false);
			notification.contentView = remoteView;
		}
		nm.notify(notification_id, notification);
	}

	public void removeNotification() {
		nm.cancel(notification_id);
	}
	
	@Override
	public void onDestroy() {
		// Also removes a finished "tap to install" notification when the service stops.
		removeNotification();
		super.onDestroy();
	}

	/**
	 * Lets a bound caller reach this service instance directly.
	 */
	public class LocalBinder extends Binder {
		public UpdateService getService() {
			return UpdateService.this;
		}
	}
	
}
