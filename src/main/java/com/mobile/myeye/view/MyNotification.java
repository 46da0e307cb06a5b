/*
 * Downloads an APK from Config.APK_DOWNLOAD_URL on a thread started by the constructor, writes it
 * to xmeye.apk in external storage and reports progress in a status-bar notification. The download
 * loop posts a percentage message per chunk to handler, which calls changeProgressStatus on the
 * thread that created this object to update the notification's custom view. At 100 percent the tap
 * action becomes an install intent for the saved file. changeProgressStatus reads the notification
 * field, so showCustomizeNotification or showDefaultNotification must have created it first.
 */
package com.mobile.myeye.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.mobile.myeye.config.Config;
import com.mobile.watashi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyNotification {

	private Context mContext;
	
	private int notificationID;
	private String titleStr;
	private int iconID;

	private NotificationManager nm;
	private Notification notification;

	private PendingIntent contentIntent;

	/**
	 * Timestamp taken when the object is created and used for the custom notification.
	 */
	private long when = System.currentTimeMillis();

	private RemoteViews remoteView = null;
	
	/**
	 * Passed to changeProgressStatus to show the failure text; negative, so it cannot clash with
	 * the 0–100 percentages.
	 */
	public static final int DOWNLOAD_FAIL = -1;
	
	public static final int DOWNLOAD_COMPLETE = -2;

	public MyNotification(Context context,PendingIntent pendingIntent,int notificationID) {
		this.mContext = context;
		this.notificationID = notificationID;
		this.contentIntent = pendingIntent;
		this.nm = (NotificationManager) this.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Network I/O runs off the caller's thread; errors thrown out of downFile are only
		// printed.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					downFile(Config.APK_DOWNLOAD_URL);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * 下载升级文件
	 * 
	 * @param url
	 */
	private final boolean downFile(final String url) {		
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		HttpResponse response;
		try {
			response = client.execute(get);
			HttpEntity entity = response.getEntity();
			// The length is cast to int. Zero or a negative value, such as -1 for an unknown
			// length, ends the download with false and no failure shown.
			int length = (int) entity.getContentLength(); // 获取文件大小
			if(length <= 0)
			{
				return false;
			}
			InputStream is = entity.getContent();
			FileOutputStream fileOutputStream = null;
			if (is != null) {
				File file = new File(Environment.getExternalStorageDirectory(), "xmeye.apk");			
				fileOutputStream = new FileOutputStream(file);
				// Copies the stream in 1 KB chunks.
				byte[] buf = new byte[1024];
				int ch = -1;
				int process = 0;
				while ((ch = is.read(buf)) != -1) {
					fileOutputStream.write(buf, 0, ch);
					process += ch;
					
					Message msg = new Message();
					// The product is taken as a long so large files do not overflow int:
					// 30,000,000 bytes × 100 exceeds the int range. With 512,000 of 1,024,000
					// bytes done, arg1 is 50.
					msg.arg1 = (int) (process * 100L / length);
					msg.what = 0x00;	
					
					// One message per chunk; the handler applies it on its own thread.
					handler.sendMessage(msg);
				}

			}
			fileOutputStream.flush();
			if (fileOutputStream != null) {
				fileOutputStream.close(); 
			}
			return true;
		} catch (Exception e) {
			// Failure is reported directly from the download thread, not through the handler.
			changeProgressStatus(DOWNLOAD_FAIL);
			e.printStackTrace();
			try{
				return false;
			}catch(Exception e1){
				
			}
		}
		return false;

	}
	
	public void showCustomizeNotification(int iconID,String titleStr) {
		this.titleStr = titleStr;
        this.notification = new Notification(R.drawable.myeye, this.titleStr, when); 
        // Auto-cancel removes it when tapped; alert-once keeps progress updates from re-alerting.
        this.notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        this.notification.contentIntent = contentIntent;  
        // The custom view is built only on the first call.
        if(this.remoteView == null)
        {
        	this.remoteView = new RemoteViews(mContext.getPackageName(),R.layout.my_notification);
        	remoteView.setImageViewResource(R.id.noti_icon, iconID);
        	remoteView.setTextViewText(R.id.noti_title, titleStr);
        	remoteView.setTextViewText(R.id.noti_tv, "正在下载");  
        	// Determinate bar with max 100, starting at 0.
        	remoteView.setProgressBar(R.id.noti_pb, 100, 0,false);  
        	notification.contentView = remoteView;
        }
        nm.notify(notificationID, notification);
	}
	
	public void changeProgressStatus(int process)
	{
		// Without a custom view, the notification is only posted again.
		if (notification.contentView != null) {
			if(process == DOWNLOAD_FAIL)
			{
				notification.contentView.setTextViewText(R.id.noti_tv, "下载失败！ ");
			}else if (process == 100) {
				
				// At 100, tapping opens the package installer on the same file downFile writes.
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "xmeye.apk")), "application/vnd.android.package-archive");
				final PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
				changeContentIntent(pIntent);
				notification.contentView.setTextViewText(R.id.noti_title, "下载完成");			
				notification.contentView.setTextViewText(R.id.noti_tv, "下载完成，请点击安装");			
			}else{
				notification.contentView.setTextViewText(R.id.noti_tv, process + "% ");
			}
			notification.contentView.setProgressBar(R.id.noti_pb, 100, process, false);
		} 
		// Posting with the same ID replaces the shown notification.
		nm.notify(notificationID, notification); 
	}
	
	public void changeContentIntent(PendingIntent pendingIntent)
	{
		this.contentIntent = pendingIntent;
		notification.contentIntent = this.contentIntent; 
	}

	/**
	 * 初始化Notification
	 */
	@SuppressWarnings("deprecation")
	public void showDefaultNotification(int iconID,String titleStr, String content) {
		this.titleStr = titleStr;

		this.iconID = iconID;

		notification = new Notification();

		notification.tickerText = this.titleStr;

		notification.icon = this.iconID;
		notification.flags = Notification.FLAG_INSISTENT;

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.contentIntent = contentIntent;

		// Uses the default notification sound.
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;

		changeNotificationText(this.titleStr, content);

	}

	/**
	 * 改变Notification显示的内容
	 * 
	 * @param title
	 * @param content
	 */
	@SuppressWarnings("deprecation")
	public void changeNotificationText(String title, String content) {

		// Fills the standard title and content layout, then posts it under notificationID.
		notification.setLatestEventInfo(mContext, title, content, contentIntent);
		nm.notify(notificationID, notification);

	}

	/**
	 * 移除notification
	 */
	public void removeNotification() {
		// Removes the notification posted under this object's ID.
		nm.cancel(notificationID);
	}
	
	/**
	 * Created with no Looper argument, so it runs on the creating thread; what 0x00 carries the
	 * percentage in arg1.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x00:
				changeProgressStatus(msg.arg1);
				break;

			default:
				break;
			}
		};
	};
	
}
