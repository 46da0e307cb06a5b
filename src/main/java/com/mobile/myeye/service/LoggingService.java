package com.mobile.myeye.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.entity.Logging;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.SPUtil;

import java.io.FileWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app log. Each line goes to the outputs chosen in the logging settings: the list the log
 * screen shows (1), a file (2), and the log server as UDP (4). The app's start and each start of
 * the service read the settings.
 */
public class LoggingService extends Service {
	private static final List<Logging> sList = Collections.synchronizedList(new ArrayList<Logging>());
	private static final ExecutorService sOut = Executors.newSingleThreadExecutor();
	private static int sOutputs;
	private static String sServer;
	private static int sPort;
	private static String sVersion;

	public static List<Logging> getLoggingList() {
		return sList;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		readSettings(this);
		return START_STICKY;
	}

	public static void readSettings(Context context) {
		SPUtil sp = SPUtil.getInstance(context);
		sOutputs = sp.getSettingParam("logging_ui", 1) | sp.getSettingParam("logging_file", 2)
				| sp.getSettingParam("logging_net", 0);
		sServer = sp.getSettingParam("logging_server", "");
		sPort = sp.getSettingParam("logging_port", 0);
		sVersion = MyUtils.getVersion(context);
	}

	public static void Log(String text) {
		final Logging log = new Logging(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
				.format(new Date()), Build.MODEL, sVersion, Build.VERSION.SDK_INT, text);
		if ((sOutputs & 1) != 0) {
			sList.add(log);
		}
		if ((sOutputs & 6) == 0) {
			return;
		}
		final int outputs = sOutputs;
		final String server = sServer;
		final int port = sPort;
		sOut.execute(new Runnable() {
			@Override
			public void run() {
				String line = log.toString() + "\n";
				try {
					if ((outputs & 2) != 0) {
						FileWriter w = new FileWriter(MyEyeApplication.DEFAULT_PATH + "logging.txt", true);
						w.write(line);
						w.close();
					}
					if ((outputs & 4) != 0 && MyUtils.notEmpty(server)) {
						byte[] data = line.getBytes("UTF-8");
						DatagramSocket s = new DatagramSocket();
						s.send(new DatagramPacket(data, data.length, InetAddress.getByName(server), port));
						s.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
