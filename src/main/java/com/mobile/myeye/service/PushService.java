/*
 * Keeps each device's push registration for the logged-in account in line with its stored
 * per-device setting, and turns incoming alarm messages into system notifications. onCreate
 * registers with FunSDK for callbacks and initialises MpsClient. It then either uses the device
 * list already in DataCenter or logs in and waits for the list to arrive. The list fills
 * baseVector, and each link or alarm-config request carries its baseVector index as sequence
 * number, which OnFunSDKResult reads back from ex.seq to move the entry between the static
 * openedVector and closedVector. Those static vectors and userId are shared with the static
 * helpers and the nested receiver.
 */
package com.mobile.myeye.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SMCInitInfo;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ALARM_INFO;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.activity.PushResultActivity;
import com.mobile.myeye.entity.PushDeviceInfo;
import com.mobile.myeye.thread.BaseThreadPool;
import com.mobile.myeye.utils.Define;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.watashi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service implements IFunSDKResult{
	
	/**
	 * Assigned the same Vector object DataCenter returns, so rebuilding it here also changes
	 * DataCenter's copy; an entry's index is the sequence number sent with its requests.
	 */
	private static Vector<PushDeviceInfo> baseVector;
	/**
	 * Entries whose link or alarm-config result came back as enabled; bindDevice skips them.
	 */
	public static Vector<PushDeviceInfo> openedVector;
	/**
	 * Entries that are unlinked, disabled or switched off in settings; bindDevice skips these too.
	 */
	public static Vector<PushDeviceInfo> closedVector;
	/**
	 * Stays -1 until onCreate registers; kept static so the receiver and static helpers can issue
	 * SDK calls.
	 */
	private static int userId = -1;
	private NotificationManager manager;
	private Notification notification;
	private Notification.Builder mBuilder;
	private static final String DEFAULT_USERNAME_AND_PWD = "CHANGE_ME";
	/**
	 * Handed to BaseThreadPool.doTask with the bind task, after an initial value of 0.
	 */
	private static final int PUSH_DEVICE_REFRESH_TIME = 60;
	private SPUtil util;
	public List<SDBDeviceInfo> mDeviceList = new ArrayList<SDBDeviceInfo>();
	
	@Override
	public void onCreate() {
		super.onCreate();

		baseVector = DataCenter.Instance().getPushVector();
		openedVector = new Vector<PushDeviceInfo>();
		closedVector = new Vector<PushDeviceInfo>();
		util = SPUtil.getInstance(this);
		// Registers this object as the IFunSDKResult target; every SDK call below passes the
		// returned id so its result reaches OnFunSDKResult.
		userId = FunSDK.RegUser(this);
		Log.e("PushService", "PushService onCreate-->" + userId);
		manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// The "push" channel must exist before showNotification builds notifications on it.
		manager.createNotificationChannel(new NotificationChannel("push", FunSDK.TS("Push"), NotificationManager.IMPORTANCE_DEFAULT));
		mDeviceList = DataCenter.Instance().GetDevList();
		
		SMCInitInfo info = new SMCInitInfo();
		// Stored credentials go into the init info only for login types other than 2; for type 2
		// they are left unset.
		if(DataCenter.Instance().mLoginSType != 2){//非局域网登录
			G.SetValue(info.st_0_user,SPUtil.getInstance(this).getSettingParam("user_username", ""));
			G.SetValue(info.st_1_password, SPUtil.getInstance(this).getSettingParam("user_password", ""));
		}
		String pushToken = MyUtils.getPushToken(this);
		G.SetValue(info.st_2_token, pushToken);
		MpsClient.Init(userId, G.ObjToBytes(info), 0);//初始化push服务信息
		FunSDK.DevGetAlarmState(userId, 0);
		
		// With no list yet, doLogin requests one and the same three steps run when message 5000
		// delivers it; the order matters because bindDevice relies on closedVector already holding
		// the switched-off devices.
		if (mDeviceList.isEmpty()) {
			doLogin();
		}else{
			initPushList();
			initVectorData();
			bindDevice();
		}
	}
	
	/**
	 * pushFlag true clears the sn from both vectors so the next bindDevice pass links it again;
	 * false sends an unlink at once. A null or empty sn is ignored by both helpers.
	 */
	public int onStartCommand(Intent intent,int flags,int startId) {
		if(intent != null){
			boolean flag = intent.getBooleanExtra("pushFlag", false);
			String sn = intent.getStringExtra("sn");
			if(flag){
				addBindDevice(sn);
			}else{
				removeBindDevice(sn);
			}
		}
		return super.onStartCommand(intent, Service.START_REDELIVER_INTENT, startId);
	}
	
	/**
	 * For each baseVector entry found in neither vector, an id that MyUtils.isSn accepts is linked
	 * through MpsClient.LinkDev with its login name and password, and any other id gets a
	 * DevSetAttrAlarm call; the index is the sequence number. Example: baseVector [A,B,C] with A
	 * in openedVector sends requests for B (seq 1) and C (seq 2) only.
	 */
	private void bindDevice(){
		BaseThreadPool.getInstance().doTask(new Runnable() {
			@Override
			public void run() {
				
				if(baseVector == null || baseVector.size() <= 0){return;}
				for(int i = 0; i < baseVector.size();i++){
					PushDeviceInfo info = baseVector.get(i);
					if(openedVector.contains(info) || closedVector.contains(info)){continue;}
					if(MyUtils.isSn(G.ToString(info.getInfo().st_0_Devmac))){//sn
						MpsClient.LinkDev(userId, G.ToString(info.getInfo().st_0_Devmac), G.ToString(info.getInfo().st_4_loginName), 
								G.ToString(info.getInfo().st_5_loginPsw), i);
					}else{
						// Config byte 1 here, while the removal paths send a zeroed byte.
						byte[] pConfig = {1};
						FunSDK.DevSetAttrAlarm(userId, G.ToString(info.getInfo().st_0_Devmac), 2, pConfig, pConfig.length, 1, 10000, i);
					}					
				}
			}
		}, 0, PUSH_DEVICE_REFRESH_TIME);
	}
	
	/**
	 * The break after each removal is needed: continuing a for-each over a Vector after removing
	 * from it throws ConcurrentModificationException.
	 */
	private static void addBindDevice(String sn){
		if(MyUtils.isEmpty(sn)){return;}
		for(PushDeviceInfo info : closedVector){
			if(info.getSn().equals(sn)){
				closedVector.removeElement(info);
				break;
			}
		}
		for(PushDeviceInfo info : openedVector){
			if(info.getSn().equals(sn)){
				openedVector.removeElement(info);
				break;
			}
		}
	}
	
	/**
	 * Sends an unlink or zeroed alarm config for every entry whose sn matches. The vectors are
	 * left unchanged here; the 6001 or 5110 result moves the entry. Needs baseVector set by
	 * onCreate.
	 */
	private static void removeBindDevice(String sn){
		if(MyUtils.isEmpty(sn)){return;}
		for(int i = 0; i < baseVector.size(); i++){
			PushDeviceInfo info = baseVector.get(i);
			if(info.getSn().equals(sn)){
				if(MyUtils.isSn(sn)){
					MpsClient.UnlinkDev(userId, G.ToString(info.getInfo().st_0_Devmac), i);
				}else{
					byte[] pConfig = new byte[1];
					FunSDK.DevSetAttrAlarm(userId, G.ToString(info.getInfo().st_0_Devmac), 2, pConfig, pConfig.length, 1, 10000, i);
				}				
			}
		}

	}
	
	/**
	 * Devices whose stored push setting is off (default false) go into closedVector so bindDevice
	 * never links them.
	 */
	private void initVectorData(){
		for(PushDeviceInfo info : baseVector){
			if(!info.getPush(this,false)){
				closedVector.addElement(info);
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Disables every confirmed entry. Sequence -1 fails the seq >= 0 checks in OnFunSDKResult, so
	 * these results leave the vectors alone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(openedVector != null && openedVector.size() > 0){
			for(PushDeviceInfo pdi : openedVector){
				if(MyUtils.isSn(pdi.getSn())){
					MpsClient.UnlinkDev(userId, pdi.getSn(), -1);
				}else{
					byte[] pConfig = new byte[1];
					FunSDK.DevSetAttrAlarm(userId, pdi.getSn(), 2, pConfig, pConfig.length, 1, 10000, -1);
				}
			}
		}
	}
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		PushDeviceInfo info = null;
		System.out.println("PushService,msg.what--->" + msg.what + ";msg.arg1:" + msg.arg1 + ";" + "ex.str:"+ex.str);
		switch (msg.what) {
			case 5000:{// 设备列表数据到达
				// Parses the new list and reruns the same setup chain as onCreate.
				mDeviceList = DataCenter.Instance().UpdateData(ex.pData);
				initPushList();
				initVectorData();
				bindDevice();
			}break;
			case 5110:// 设备报警设置结果
				// A negative arg1 is ignored. Otherwise arg2 > 0 moves the entry to openedVector
				// and anything else to closedVector. Sequence numbers outside baseVector, such as
				// -1, leave info null and change nothing.
				if(msg.arg1 >= 0){
					if(baseVector != null && ex.seq >= 0 && baseVector.size() > ex.seq){
						info = baseVector.get(ex.seq);
					}
					if(msg.arg2 > 0){
						if(info != null){
							addOrRemoveElement(openedVector, closedVector, info);
						}
					}else{
						if(info != null){
							addOrRemoveElement(closedVector, openedVector, info);
						}
					}
				}
			break;
			
			// Binary alarm: the struct's event code picks a label, and unlisted codes leave strId
			// null, which gives the generic title. A notification is shown only when the setting
			// "device_push_<sn>" is true.
			case 5132:
				{
					String strId = null;
					int resId = 0;
					SDK_ALARM_INFO alarminfo = new SDK_ALARM_INFO();
					G.BytesToObj(alarminfo, ex.pData);
					String sn = ex.str;
					if(!MyUtils.isEmpty(sn) && util.getSettingParam("device_push_"+ sn, false)){
						// The device's baseVector index becomes the notification id, so a newer
						// alarm replaces that device's last one; an sn not in the list falls back
						// to 0.
						for(int i = 0; i < baseVector.size();i++){
							if(baseVector.get(i).getSn().equals(sn)){
								resId = i;
								break;
							}
						}
						switch (alarminfo.st_1_iEvent) {
						case 4:
							strId = Define.VideoMotion;//视频移动
							break;
						case 5:
							strId = Define.VideoLoss;//视频丢失
							break;
						case 6:
							strId = Define.VideoBlind;//视频遮挡
							break;
						case 10:
							strId = Define.StorageNotExist;//存储设备不存在
							break;
						case 11:
							strId = Define.StorageFailure;//存储设备故障
							break;
						case 12:
							strId = Define.StorageLowSpace;//存储空间不够
							break;
						case 25:
							strId = Define.VideoAnalyze;//视频异常
							break;
						case 26:
							strId = Define.IPCAlarm;//高清主机报警
							break;

						default:
							break;
						}
						System.out.println("strId_EUIMSG.DEV_GET_LAN_ALARM-->" + strId);
						showNotification(strId, "", sn, true, resId);
					}
				}
			break;
			
			case 6000:// push 绑定结果
				// A successful link moves the entry to openedVector and a successful unlink (6001)
				// to closedVector, under the same bounds check as 5110.
				if(msg.arg1 >= 0 && baseVector != null && ex.seq >= 0 && baseVector.size() > ex.seq){
					PushDeviceInfo linkedInfo = baseVector.get(ex.seq);
					addOrRemoveElement(openedVector, closedVector, linkedInfo);
				}
			break;
			case 6001:// push 解绑结果
				if(msg.arg1 >= 0 && baseVector != null && ex.seq >= 0 && baseVector.size() > ex.seq){
					PushDeviceInfo unlinkedInfo = baseVector.get(ex.seq);
					addOrRemoveElement(closedVector, openedVector, unlinkedInfo);
				}
			break;
			case 6005:
				// Clears the sn from both vectors so the next bindDevice pass sends a link request
				// for it again.
				addBindDevice(ex.str);
			break;
			case 6007:
			case 6008:{// JSON 格式的报警信息
				String strId = null;
				// Fallback id 1 when the sn is not in baseVector, unlike 0 in the binary case.
				int resId = 1;
				StringBuilder exStr = new StringBuilder();
				String sn = ex.str;
				JSONObject alarm = null;
				
				try {
					// On a parse failure alarm stays null, so strId is null and exStr is empty,
					// and the title falls back to the generic text.
					JSONObject obj = new JSONObject(G.ToStringJson(ex.pData));
					if (obj != null) {
						alarm = obj.optJSONObject("AlarmInfo");
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				
				if(alarm != null && alarm.has("Event")){
					if(alarm.optString("Event").equals("ConsSensorAlarm") && alarm.has("ExtInfo")){
						// Only the second comma field is used: for ExtInfo "x,Door,y" the text is
						// From_Wirelese + "Door" + Alarm_Wireless. strId stays null, but the
						// non-empty text becomes the title.
						String[] exInfo = alarm.optString("ExtInfo").split(",");
						if(exInfo.length >= 3){
							exStr.append(FunSDK.TS("From_Wirelese"))
							.append(exInfo[1]).append(FunSDK.TS("Alarm_Wireless"));
						}
					}else if(alarm.optString("Event").equals("MotionDetect") || alarm.optString("Event").equals("VideoMotion")){
						strId = Define.VideoMotion;
					}else if(alarm.optString("Event").equals("BlindDetect") || alarm.optString("Event").equals("VideoBlind")){
						strId = Define.VideoBlind;
					}else if(alarm.optString("Event").equals("StorageNotExist")){
						strId = Define.StorageNotExist;
					}else if(alarm.optString("Event").equals("StorageFailure")){
						strId = Define.StorageFailure;
					}else if(alarm.optString("Event").equals("LocalIO") || alarm.optString("Event").equals("LocalAlarm")){
						strId = Define.LocalAlarm;
					}else if(alarm.optString("Event").equals("StorageLowSpace") || alarm.optString("Event").equals("StorrageLowSpace")){
						strId = Define.StorageLowSpace;
					}else if(alarm.optString("Event").equals("VideoAnalyze")){
						strId = Define.VideoAnalyze;
					}else if(alarm.optString("Event").equals("IPCAlarm")){
						strId = Define.IPCAlarm;
					}else{
						// Any Event name not matched above is shown as video loss.
						strId = Define.VideoLoss;
					}
				}
				if(!MyUtils.isEmpty(sn) && util.getSettingParam("device_push_"+ sn, false)){
					for(int i = 0; i < baseVector.size();i++){
						if(baseVector.get(i).getSn().equals(sn)){
							resId = i;
							break;
						}
					}
					showNotification(strId, exStr.toString(), sn, true, resId);
				}
			}break;
		}
		return 0;
	}
	
	/**
	 * Uses the static state set by PushService.onCreate. Flag 0 appends the device to baseVector
	 * at index size-1 so a later bind pass picks it up. Flag 1 disables it with sequence -1, so
	 * the vectors are not updated and the entry stays in baseVector.
	 */
	public static class DeviceUpdateReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("device_update_flag", -1);
			String sn = intent.getStringExtra("device_sn");
			if(flag == 0){// 添加设备
				SDBDeviceInfo info = DataCenter.Instance().GetDBDeviceInfo(sn);
				if(info != null){
					PushDeviceInfo pdi = new PushDeviceInfo(sn, info);
					if(!baseVector.contains(pdi)){
						baseVector.add(pdi);
					}
				}
			}else if(flag == 1){// 删除设备
				if(MyUtils.isSn(sn)){
					MpsClient.UnlinkDev(userId, sn, -1);
				}else{
					byte[] pConfig = new byte[1];
					FunSDK.DevSetAttrAlarm(userId, sn, 2, pConfig, pConfig.length, 1, 10000, -1);
				}
			}
		}
		
	}
	
	/**
	 * Appends info to addedVector without checking whether it is already there, then removes the
	 * first equal element from deleteVector. Example: opened [A], closed [B], then
	 * addOrRemoveElement(opened, closed, B) leaves opened [A,B] and closed [].
	 */
	public static <T> void addOrRemoveElement(Vector<T> addedVector,Vector<T> deleteVector,T info){
		int position = -1;
		if(addedVector != null){
			addedVector.addElement(info);
		}
		if(deleteVector != null && deleteVector.size() > 0){
			for(int i = 0;i < deleteVector.size();i++){
				if(deleteVector.get(i).equals(info)){
					position = i;
					break;
				}
			}
		}
		if(position >= 0){
			deleteVector.remove(position);
		}
	}

	@SuppressWarnings("deprecation")
	private void showNotification(String strId, String exInfo, String sn, boolean isRedirect,int resId) {
		String title = "";
		if(!exInfo.equals("") && exInfo != null){
			title = exInfo;
		}else if(strId == null){
			title = FunSDK.TS("ON_AlarmCb");
		}else{
			title = strId;
		}
		mBuilder = new Notification.Builder(this, "push");
		mBuilder.setSmallIcon(R.drawable.myeye);
		mBuilder.setContentTitle(title);
		mBuilder.setWhen(System.currentTimeMillis());
		if (isRedirect) {
			ComponentName cName = new ComponentName(getPackageName(), PushResultActivity.class.getName());
			Intent actIntent = new Intent();
			actIntent.setClass(this, PushResultActivity.class);
			actIntent.setComponent(cName);
			actIntent.setAction(Intent.ACTION_VIEW);
			actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			actIntent.putExtra("sn_val", sn);
			actIntent.putExtra("channel_val", -1);
			actIntent.putExtra("Notif", true);
			actIntent.putExtra("Test", "test");
			// A random request code keeps each PendingIntent distinct, since extras are not part
			// of PendingIntent matching; a shared code would let FLAG_UPDATE_CURRENT overwrite
			// older notifications' sn extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(
					this, UUID.randomUUID().hashCode(), actIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			mBuilder.setContentIntent(pendingIntent);
			mBuilder.setContentText(FunSDK.TS("Serial_Number2")+sn);
			notification = mBuilder.build();
		}else{
			mBuilder.setContentIntent(null);
			mBuilder.setContentText(FunSDK.TS("Serial_Number2")+sn);
			notification = mBuilder.build();
		}
		// Assigning flags and defaults replaces every value the builder set with auto-cancel and
		// the default sound.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		// Reusing resId as the id replaces any earlier notification with the same id.
		manager.notify(resId, notification);
	}
	
	/**
	 * Login type (default 2) decides the source: 2 opens the local database and asks for the list
	 * with empty credentials, and 1 initialises the network servers and uses the stored
	 * credentials. Any other type requests nothing, so setup never runs. The list arrives as
	 * message 5000.
	 */
	private void doLogin() {
		int loginType = SPUtil.getInstance(this).getSettingParam("user_login_type", 2);
		String pwd = SPUtil.getInstance(PushService.this).getSettingParam("user_password", "");
		String username = SPUtil.getInstance(PushService.this).getSettingParam("user_username", "");
		if (loginType == 2) {// 局域网登录
			String dbPath = MyUtils.getMediaPath(this) + "/DBFile.db";
			FunSDK.SysInitLocal(dbPath);
			FunSDK.SysGetDevList(userId, "", "", 0);
		} else if (loginType == 1) {// 外网登录
			FunSDK.SysInitNet("arsp.push.example;arsp1.push.example;arsp2.push.example", 15010);
			FunSDK.SysGetDevList(userId, username, pwd, 0);
		}
	}
	
	/**
	 * Rebuilds baseVector from scratch and skips empty serials and entries equal to one already
	 * added. Indices can shift, and results arriving later are read against the new order.
	 */
	private void initPushList(){
		baseVector.removeAllElements();
		for (SDBDeviceInfo info : mDeviceList) {
			String sn = G.ToString(info.st_0_Devmac);
			if (MyUtils.notEmpty(sn)) {
				PushDeviceInfo pdi = new PushDeviceInfo(sn, info);
				if(!baseVector.contains(pdi)){
					baseVector.addElement(pdi);
				}
			}
		}
	}
	
	/**
	 * Returns -1 until the service has been created once.
	 */
	public static int getId(){
		return userId;
	}
}
