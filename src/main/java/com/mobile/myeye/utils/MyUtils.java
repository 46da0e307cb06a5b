/*
 * Static helpers: text checks (a device serial is 16 hex digits, an IP an IPv4 address, a URL a
 * domain name), sizes and times as text, download file names, Wi-Fi security, the app's folder,
 * language and version, the JSON key of a device config and the QR code of a text.
 */
package com.mobile.myeye.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.H264_DVR_TIME;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.entity.RemoteDeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

public class MyUtils {
	public enum EncrypType {
		WPA2_CCMP, WPA2_TKIP, WPA_TKIP, WPA_CCMP, WEP, NONE
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean notEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isPatternMatches(String s, String regex) {
		return s != null && Pattern.matches(regex, s);
	}

	public static boolean isSn(String s) {
		return isPatternMatches(s, "[0-9a-fA-F]{16}");
	}

	public static boolean isIP(String s) {
		return isPatternMatches(s, "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	}

	// A domain name: labels of letters, digits and inner hyphens, ending in a label of letters
	public static boolean isURL(String s) {
		return isPatternMatches(s, "([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}");
	}

	public static boolean isEmail(String s) {
		return isPatternMatches(s, "[\\w.+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+");
	}

	public static boolean isInteger(String s) {
		return isPatternMatches(s, "[-+]?\\d+");
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String addZero(int n) {
		return n < 10 ? "0" + n : "" + n;
	}

	public static String date2Str(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	// A recorded file's size, given in KB
	public static String getFileSize(int kb) {
		if (kb < 1024)
			return kb + "KB";
		return kb < 1024 * 1024 ? String.format(Locale.ENGLISH, "%.2fMB", kb / 1024f)
				: String.format(Locale.ENGLISH, "%.2fGB", kb / 1024f / 1024f);
	}

	public static String getFileSizeByMB(int mb) {
		return mb < 1024 ? mb + "MB" : String.format(Locale.ENGLISH, "%.2fGB", mb / 1024f);
	}

	// The file's length; 0 when it is absent
	public static long isFileExists(String path) {
		File file = new File(path);
		return file.exists() ? file.length() : 0;
	}

	/**
	 * PATH_VIDEO/prefix_CCyyyyMMddHHmmss_ddHHmmss.mp4 (channel and begin, end day and time), as the
	 * local records list reads it; a partial download (prefix "temp_...") ends in .tmp instead, so
	 * that list leaves it out until it is renamed.
	 */
	private static String DownloadFileName(String prefix, String span) {
		return MyEyeApplication.PATH_VIDEO + File.separator + prefix + "_" + span
				+ (prefix.startsWith("temp") ? ".tmp" : ".mp4");
	}

	public static String getDownloadFileNameByData(String prefix, H264_DVR_FILE_DATA data) {
		SDK_SYSTEM_TIME b = data.st_3_beginTime, e = data.st_4_endTime;
		return DownloadFileName(prefix, String.format(Locale.ENGLISH, "%02d%04d%02d%02d%02d%02d%02d_%02d%02d%02d%02d",
				data.st_0_ch, b.st_0_year, b.st_1_month, b.st_2_day, b.st_4_hour, b.st_5_minute, b.st_6_second,
				e.st_2_day, e.st_4_hour, e.st_5_minute, e.st_6_second));
	}

	public static String getDownloadFileNameByInfo(String prefix, H264_DVR_FINDINFO info) {
		H264_DVR_TIME b = info.st_2_startTime, e = info.st_3_endTime;
		return DownloadFileName(prefix, String.format(Locale.ENGLISH, "%02d%04d%02d%02d%02d%02d%02d_%02d%02d%02d%02d",
				info.st_0_nChannelN0, b.st_0_dwYear, b.st_1_dwMonth, b.st_2_dwDay, b.st_3_dwHour, b.st_4_dwMinute,
				b.st_5_dwSecond, e.st_2_dwDay, e.st_3_dwHour, e.st_4_dwMinute, e.st_5_dwSecond));
	}

	// The time window as shown: "yyyy-MM-dd HH:mm:ss-HH:mm:ss"
	public static String getDownloadFileNameByTime(H264_DVR_FINDINFO info) {
		H264_DVR_TIME b = info.st_2_startTime, e = info.st_3_endTime;
		return String.format(Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d:%02d-%02d:%02d:%02d", b.st_0_dwYear,
				b.st_1_dwMonth, b.st_2_dwDay, b.st_3_dwHour, b.st_4_dwMinute, b.st_5_dwSecond, e.st_3_dwHour,
				e.st_4_dwMinute, e.st_5_dwSecond);
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		return Math.max(1, Math.min(options.outWidth / reqWidth, options.outHeight / reqHeight));
	}

	// An SSID without the quotes WifiInfo puts around it
	public static String initSSID(String ssid) {
		if (ssid == null)
			return "";
		return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
	}

	// 0 open, 1 WPA, 2 WPA2, 3 WEP
	public static int getEncrypPasswordType(String capabilities) {
		return capabilities.contains("WPA2") ? 2 : capabilities.contains("WPA") ? 1 : capabilities.contains("WEP") ? 3 : 0;
	}

	public static EncrypType getEncrypType(String capabilities) {
		boolean ccmp = capabilities.contains("CCMP");
		if (capabilities.contains("WPA2"))
			return ccmp ? EncrypType.WPA2_CCMP : EncrypType.WPA2_TKIP;
		if (capabilities.contains("WPA"))
			return ccmp ? EncrypType.WPA_CCMP : EncrypType.WPA_TKIP;
		return capabilities.contains("WEP") ? EncrypType.WEP : EncrypType.NONE;
	}

	// "41424344" -> "ABCD"
	public static String asciiToString(String hex) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < hex.length(); i += 2)
			sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
		return sb.toString();
	}

	// A random int from min up to max (excluded)
	public static int getRamdom(int min, int max) {
		return min + new Random().nextInt(max - min);
	}

	// The app's folder: its external files folder, or its files folder when there is none
	public static String getMediaPath(Context context) {
		File dir = context.getExternalFilesDir(null);
		return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
	}

	// Warns that video uses mobile data when the phone is online without Wi-Fi
	public static void alertIsWIFIConnect(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI)
			Toast.makeText(activity, FunSDK.TS("Notice_Flow"), Toast.LENGTH_LONG).show();
	}

	public static boolean isLandScape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	// This install's id, by which the push server knows the phone
	public static String getPushToken(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// The key a device config's reply keeps its body under: the config name itself
	public static String getKey(String cfgName) {
		return cfgName;
	}

	/**
	 * The paired 433 MHz devices of a Consumer.AddedAlarmDev reply, a list of
	 * {"DevID","DevName","DevType"} where DevType is the type's language key.
	 */
	public static List<RemoteDeviceInfo> getRemoteDeviceInfo(String json) {
		List<RemoteDeviceInfo> list = new ArrayList<RemoteDeviceInfo>();
		try {
			JSONArray arr = new JSONObject(json).optJSONArray(getKey("Consumer.AddedAlarmDev"));
			for (int i = 0; arr != null && i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				list.add(new RemoteDeviceInfo(o.optString("DevID"), o.optString("DevName"),
						FunSDK.TS(o.optString("DevType"))));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static int strCountByByte(String s) {
		return s.getBytes(StandardCharsets.UTF_8).length;
	}

	// A size x size QR code of text, black on white; null when it cannot be made
	public static Bitmap createBitmap(String text, int size) {
		try {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size,
					Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++)
					pixels[y * size + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
			}
			return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	// A device's run time, given in minutes, as "1d 02:05"
	public static String getUsedTime(int minutes) {
		return String.format(Locale.ENGLISH, "%dd %02d:%02d", minutes / 1440, minutes / 60 % 24, minutes % 60);
	}

	// The title of an alarm event name
	public static String GetAlarmType(String event) {
		switch (event) {
		case "VideoMotion":
		case "MotionDetect":
			return Define.VideoMotion;
		case "VideoLoss":
		case "LossDetect":
			return Define.VideoLoss;
		case "VideoBlind":
		case "BlindDetect":
			return Define.VideoBlind;
		case "StorageNotExist":
			return Define.StorageNotExist;
		case "StorageFailure":
			return Define.StorageFailure;
		case "StorageLowSpace":
			return Define.StorageLowSpace;
		case "VideoAnalyze":
			return Define.VideoAnalyze;
		case "IPCAlarm":
			return Define.IPCAlarm;
		case "LocalAlarm":
		case "LocalIO":
			return Define.LocalAlarm;
		default:
			return event;
		}
	}

	// 0 the system's language, 1 simplified Chinese, 2 traditional Chinese, 3 English, 4 Korean
	public static void setLanguage(Context context, int pos) {
		Locale[] locales = { Resources.getSystem().getConfiguration().locale, Locale.SIMPLIFIED_CHINESE,
				Locale.TRADITIONAL_CHINESE, Locale.ENGLISH, Locale.KOREAN };
		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		config.locale = locales[pos];
		Locale.setDefault(config.locale);
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	public static boolean isZh() {
		return "zh".equals(Locale.getDefault().getLanguage());
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	// Compares dotted versions part by part as numbers (1.10 is newer than 1.9): > 0 when a is newer
	public static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < x.length || i < y.length; i++) {
			String p = i < x.length ? x[i].replaceAll("\\D", "") : "";
			String q = i < y.length ? y[i].replaceAll("\\D", "") : "";
			int d = (p.isEmpty() ? 0 : Integer.parseInt(p)) - (q.isEmpty() ? 0 : Integer.parseInt(q));
			if (d != 0)
				return d;
		}
		return 0;
	}
}
