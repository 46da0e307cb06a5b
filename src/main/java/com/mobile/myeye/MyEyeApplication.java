/*
 * The application: the folders the app writes to (created at start under the app's external
 * files folder, or its files folder when there is none), the saved language, the activities to
 * close on exit, the floating window's layout parameters and the app's own SQLite database
 * (saved users, favourites, Wi-Fi devices).
 */
package com.mobile.myeye;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.WindowManager;

import com.mobile.myeye.service.LoggingService;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.SPUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyEyeApplication extends Application {
	private static MyEyeApplication sInstance;
	// ends with a separator; the PATH_ folders do not
	public static String DEFAULT_PATH;
	public static String PATH_PHOTO;
	public static String PATH_VIDEO;
	public static String PATH_PHOTO_TEMP;
	public static String PATH_PUSH_PHOTO;
	private List<WeakReference<Activity>> mActivities = new ArrayList<WeakReference<Activity>>();
	private WindowManager.LayoutParams mWmParams = new WindowManager.LayoutParams();
	private SQLiteOpenHelper mDb;

	public static MyEyeApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		DEFAULT_PATH = MyUtils.getMediaPath(this) + File.separator;
		PATH_PHOTO = DEFAULT_PATH + "snapshot";
		PATH_VIDEO = DEFAULT_PATH + "videorecord";
		PATH_PHOTO_TEMP = DEFAULT_PATH + "temp_images";
		PATH_PUSH_PHOTO = DEFAULT_PATH + "push_images";
		for (String path : new String[] { PATH_PHOTO, PATH_VIDEO, PATH_PHOTO_TEMP, PATH_PUSH_PHOTO })
			new File(path).mkdirs();
		LoggingService.readSettings(this);
		MyUtils.setLanguage(this, SPUtil.getInstance(this).getSettingParam("is_language_auto", 0));
		mDb = new SQLiteOpenHelper(this, "myeye.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE user (username TEXT PRIMARY KEY, password TEXT)");
				db.execSQL("CREATE TABLE favori (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, name TEXT)");
				db.execSQL("CREATE TABLE favorite_info (id INTEGER PRIMARY KEY AUTOINCREMENT, favori_id INTEGER,"
						+ " pass INTEGER, password TEXT, port INTEGER, sn TEXT, username TEXT)");
				db.execSQL("CREATE TABLE wifi_device (id INTEGER PRIMARY KEY AUTOINCREMENT, ssid TEXT, mac TEXT,"
						+ " sn TEXT, UNIQUE (ssid, mac))");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public SQLiteDatabase getDatabase() {
		return mDb.getWritableDatabase();
	}

	public void addActivity(Activity activity) {
		mActivities.add(new WeakReference<Activity>(activity));
	}

	// Finishes the recorded activities and ends the process
	public void exit() {
		for (WeakReference<Activity> ref : mActivities) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing())
				activity.finish();
		}
		mActivities.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public WindowManager.LayoutParams getMywmParams() {
		return mWmParams;
	}
}
