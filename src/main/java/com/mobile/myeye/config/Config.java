/*
 * Holds app-wide constants in one place: view id tables for a four-slot device list, integer codes
 * grouped in nested classes (window counts, login results, menu tabs, device and channel states,
 * socket types, pan-tilt-zoom commands, auto tasks, service messages), and label arrays indexed by
 * code. The label arrays are filled by FunSDK.TS calls in static initializers, so those calls run
 * once, when Config is first initialized, and are not made again. Callers index these arrays
 * directly with codes, so each array's order and length matter.
 */
package com.mobile.myeye.config;

import com.lib.FunSDK;
import com.mobile.watashi.R;

public class Config {

	/**
	 * layout_id, btn_id and tv_id are parallel: index i in each names the layout, button and text
	 * view of the same device-list slot, so all three must keep four entries in the same order.
	 */
	public static int[] layout_id = { R.id.layout_1, R.id.layout_2,
			R.id.layout_3, R.id.layout_4 }; // 设备列表的4个Layout
	public static int[] btn_id = { R.id.btn_1, R.id.btn_2, R.id.btn_3,
			R.id.btn_4 }; // 设备列表4个按钮
	public static int[] tv_id = { R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4 };

	public static String[] wndnums_string_id = { FunSDK.TS("About"),
			FunSDK.TS("About"), FunSDK.TS("About"), FunSDK.TS("About") };

	public class OTHER {
		/**
		 * Each window count has its own value (1, 4, 9, 16), so a count can be compared directly
		 * with these constants.
		 */
		public static final int WINDOW_ONE_NUM_MAX = 1; // 窗口为1
		public static final int WINDOW_FOUR_NUM_MAX = 4; // 窗口为4
		public static final int WINDOW_NINE_NUM_MAX = 9; // 窗口为9
		public static final int WINDOW_SIXTEEN_NUM_MAX = 16; // 窗口为16
	}

	public class LOGINVALUE {
		/**
		 * LOGIN_FAILED takes 4, which keeps it distinct from the four WHAT_ flags 0 to 3 in the
		 * same class.
		 */
		public static final int LOGIN_FAILED = 4;

		public static final int WHAT_LOGIN_BACKONE_FLAG = 0;
		public static final int WHAT_LOGIN_BACKTWO_FLAG = 1;
		public static final int WHAT_LOGIN_FIRSTLOGIN_FLAG = 2;
		public static final int WHAT_LOGIN_NOFIRSTLOGIN_FLAG = 3;
	}

	public static final String UPDATE_SERVERAPK = "xmeye.apk";
	public static String APK_DOWNLOAD_URL = "";

	public class MAINMENU {
		/**
		 * Menu tab indexes run 0 to 4 with no gaps.
		 */
		public static final int MAIN_MENU_DEVICELIST_FLAG = 0;
		public static final int MAIN_MENU_VIDEO_FLAG = 1;
		public static final int MAIN_MENU_PICTURE_FLAG = 2;
		public static final int MIAIN_MENU_PUSH_FLAG = 3;
		public static final int MAIN_MENU_SETTING_FLAG = 4;
	}

	/**
	 * Index 0 is the all-types entry and indexes 1 to 4 are the single record types, five entries
	 * in all.
	 */
	public static String[] videotype_id = { FunSDK.TS("all"),
			FunSDK.TS("record_alarm"), FunSDK.TS("record_detect"),
			FunSDK.TS("record_regular"), FunSDK.TS("record_manual") }; // 录像类型

	public static final int RECTIME = 30000; // 远程录像回放一段时间
	public static final int CHN_MAX = 64; // 设备最大通道
	public static final int DEV_MAX = 16; // 最大设备数

	public class DevStatus {
		/**
		 * The eleven status codes 0 to 10 are all distinct, so one int can carry any of them and
		 * be tested with a switch.
		 */
		public final static int DevLoginSuc         = 0;       //登陆成功
		public final static int DevLoginFai         = 1;       //登陆失败
		public final static int ChnOpenSuc          = 2;       //通道打开成功
		public final static int ChnOpenFai          = 3;       //通道打开失败
		public final static int RECONNECTION        = 4;       //等待重连
		public final static int DevLogining        = 5;       //登陆中
		public final static int DevLogined        = 6;       //已经登陆过
		public final static int DevNotLogin        = 7;       //尚未登陆
		public final static int ChnOpening        = 8;       //通道已经打开,不要重复打开
		public final static int ChnOpened        = 9;       //通道已经打开 正在播放
		public final static int ChnNotOpen        = 10;       //通道尚未打开,不需要关闭
	}
	/**
	 * The index is the alarm event code.
	 */
	public static final String[] AlarmEvent = { FunSDK.TS("init"), // 初始化
			FunSDK.TS("local_alarm"), // 本地报警
			FunSDK.TS("net_alarm"), // 网络报警
			FunSDK.TS("manual_alarm"), // 手动报警
			FunSDK.TS("video_motion"), // 视频移动侦测
			FunSDK.TS("video_loss"), // 视频丢失
			FunSDK.TS("video_blind"), // 视频屏蔽
			FunSDK.TS("storage_not_exist"), // 存储设备不存在
			FunSDK.TS("storage_error"), // 存储失败
			FunSDK.TS("low_space"), // 没有存储空间
			FunSDK.TS("net_abort") // 网络断开
	};

	/**
	 * PushEvent is not interchangeable with AlarmEvent: it has 9 entries instead of 11 and a
	 * different order. For example, index 2 is video_motion here but net_alarm in AlarmEvent, so a
	 * code must be looked up in the array meant for its source.
	 */
	public static final String[] PushEvent = { FunSDK.TS("init"), // 初始化
			FunSDK.TS("local_alarm"), // 本地报警
			FunSDK.TS("video_motion"), // 视频移动侦测
			FunSDK.TS("video_loss"), // 视频丢失
			FunSDK.TS("video_blind"), // 视频屏蔽
			FunSDK.TS("storage_not_exist"), // 存储设备不存在
			FunSDK.TS("low_space"), // 没有存储空间
			FunSDK.TS("storage_error"), // 存储失败
			FunSDK.TS("net_abort") // 网络断开
	};
	/**
	 * Index 0 is end and 1 is start, so a 0 or 1 status flag picks its label directly.
	 */
	public static final String[] AlarmStatus = { FunSDK.TS("end"), // 结束
			FunSDK.TS("start") // 开始
	};

	/**
	 * Three host names held as one string, separated by semicolons.
	 */
	public static final String SERVER_IP = "arsp.server.example;arsp1.server.example;arsp2.server.example";
	public static final String SERVER_IP2 = "203.0.113.10";
	public static final int SERVER_PORT = 15010;

	/** Socket 类型*/
	public class SocketStyle {
		public static final int TCPSOCKET = 0;	// Socket请求类型为TCP，表示不需要建立Socket，通过IP直链连接
		public static final int UDPSOCKET = 1;	// Socket请求类型为UnderRTP
		public static final int SOCKETNR = 2;   // 不设置Socket无法播放视频，但是在新建对象的时候必须要设一个值，后面才能设置其它值
	}

	/**
	 * Each command is the previous one plus one, so the codes run 0 to 13 without gaps (TILT_UP 0,
	 * PAN_RIGTHDOWN 7, ZOOM_OUT 8, IRIS_CLOSE 13). Inserting a constant shifts every constant
	 * after it.
	 */
	public interface PTZ_ControlType {

		/** PTZ 云台控制命令 */
		int TILT_UP 	    = 0;  	// 上
		int TILT_DOWN 		= TILT_UP + 1;	// 下
		int PAN_LEFT 	    = TILT_DOWN + 1;  	// 左
		int PAN_RIGHT 		= PAN_LEFT + 1;	// 右
		int PAN_LEFTTOP 	= PAN_RIGHT + 1;  // 左上
		int PAN_LEFTDOWN 	= PAN_LEFTTOP + 1;  	// 左下
		int PAN_RIGTHTOP 	= PAN_LEFTDOWN + 1;  	// 右上
		int PAN_RIGTHDOWN 	= PAN_RIGTHTOP + 1;  		// 右下

		int ZOOM_OUT 		= PAN_RIGTHDOWN + 1;	// 缩小
		int ZOOM_IN 	    = ZOOM_OUT + 1;  	// 放大

		int FOCUS_FAR 	    = ZOOM_IN + 1;  	// 远焦距
		int FOCUS_NEAR 		= FOCUS_FAR + 1;	// 近焦距

		int IRIS_OPEN 	 	= FOCUS_NEAR + 1;  // 光圈张开
		int IRIS_CLOSE 	 	= IRIS_OPEN + 1;  	// 光圈闭合

	}

	public class AutoTask {

		public static final int Swtich 	= 0;  	// 本地开关和USB
		public static final int Light 	= 1;  	// 闪灯
		public static final int Usb 	= 2;  	// 本地USB

	}

	/** 服务相关消息 */
	public class SERVICE_MSG {
		/**
		 * Same string as Android's standard boot-completed broadcast action.
		 */
		public static final String ACTION_BOOT = "android.intent.action.BOOT_COMPLETED";

		/** 启动服务 **/
		public static final int START_SERVER     = 0;

		/** 设置回调 **/
		public static final int SET_CALLBACK   = START_SERVER + 1;

		public static final String ACTION_SERVICE_DESTROY = "com.mobile.myeye.pushservice.destroy";
	}

	/** 质量等级名称 */
	public static final String[] QUALITY = new String[] { FunSDK.TS("very_poor"),
			FunSDK.TS("poor"), FunSDK.TS("commonly"), FunSDK.TS("good"),
			FunSDK.TS("very_good"), FunSDK.TS("best") };
}
