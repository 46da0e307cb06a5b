/* Stands in for the device/cloud SDK's main entry (a native library): every member the app calls, each handed to the in-process simulation in com.lib.sim. */
package com.lib;

import com.lib.sim.Accounts;
import com.lib.sim.ApConfig;
import com.lib.sim.Commands;
import com.lib.sim.Devices;
import com.lib.sim.Downloads;
import com.lib.sim.FindFile;
import com.lib.sim.LanSearch;
import com.lib.sim.Media;
import com.lib.sim.Ptz;
import com.lib.sim.Push;
import com.lib.sim.Sim;
import com.lib.sim.Talk;
import com.lib.sim.Update;
import com.lib.sim.Upgrade;
import com.lib.sim.WifiConfig;

/**
 * Most methods pass their arguments unchanged to the matching com.lib.sim class and return
 * whatever int that class returns, such as the user id from RegUser or the play, talk and download
 * handles that MediaStop, DevStopTalk and DevStopDownLoad later take.
 */
public class FunSDK {
	// No language tables here: the key is the text
	public static String TS(String key) { return key; }

	public static int RegUser(IFunSDKResult listener) { return Sim.RegUser(listener); }

	public static void UnRegUser(int user) { Sim.UnRegUser(user); }

	// Nothing to start in-process
	public static void MyInitNetSDK() {}

	/**
	 * Only ends the account session in Accounts; nothing else is released here.
	 */
	public static void MyUnInitNetSDK() { Accounts.Logout(); }

	public static void SetFunStrAttr(int attr, String value) { Sim.SetStrAttr(attr, value); }

	/**
	 * The user argument is not passed on to Sim.
	 */
	public static void SetIntAttr(int user, int attr, int value) { Sim.SetIntAttr(attr, value); }

	public static void SysInitNet(String servers, int port) { Accounts.SysInitNet(servers, port); }

	public static void SysInitLocal(String dbFile) { Accounts.SysInitLocal(dbFile); }

	/**
	 * AP mode goes to the same local initialisation as SysInitLocal.
	 */
	public static void SysInitAsAPModle(String dbFile) { Accounts.SysInitLocal(dbFile); }

	public static void SysGetDevList(int user, String name, String pwd, int seq) { Accounts.SysGetDevList(user, name, pwd, seq); }

	public static void SysUserRegister(int user, String name, String pwd, String email, int seq) { Accounts.SysUserRegister(user, name, pwd, email, seq); }

	public static void SysPswChange(int user, String name, String oldPwd, String newPwd, int seq) { Accounts.SysPswChange(user, name, oldPwd, newPwd, seq); }

	public static void SysAddDevice(int user, byte[] info, String s1, String s2, int seq) { Accounts.SysAddDevice(user, info, s1, s2, seq); }

	public static void SysChangeDevInfo(int user, byte[] info, String s1, String s2, int seq) { Accounts.SysChangeDevInfo(user, info, s1, s2, seq); }

	public static void SysDeleteDev(int user, String devId, String s1, String s2, int seq) { Accounts.SysDeleteDev(user, devId, s1, s2, seq); }

	public static void SysGetDevState(int user, String ids, int seq) { Accounts.SysGetDevState(user, ids, seq); }

	public static void DevGetConfigByJson(int user, String devId, String name, int bufSize, int chn, int timeout, int seq) { Devices.DevGetConfigByJson(user, devId, name, bufSize, chn, timeout, seq); }

	public static void DevSetConfigByJson(int user, String devId, String name, String json, int chn, int timeout, int seq) { Devices.DevSetConfigByJson(user, devId, name, json, chn, timeout, seq); }

	public static void DevGetChnName(int user, String devId, String loginName, String loginPwd, int seq) { Devices.DevGetChnName(user, devId, loginName, loginPwd, seq); }

	public static void DevGetAttr(int user, String devId, int attr, int p4, int p5, int p6, int seq) { Devices.DevGetAttr(user, devId, attr, p4, p5, p6, seq); }

	public static String DevMD5Encrypt(String pwd) { return Devices.DevMD5Encrypt(pwd); }

	public static void DevSetAttrAlarm(int user, String devId, int attr, byte[] data, int len, int p6, int timeout, int seq) { Push.DevSetAttrAlarm(user, devId, attr, data, len, p6, timeout, seq); }

	public static void DevGetAlarmState(int user, int seq) { Push.DevGetAlarmState(user, seq); }

	public static void DevSearchDevice(int user, int timeout, int seq) { LanSearch.DevSearchDevice(user, timeout, seq); }

	public static void DevStartAPConfig(int user, int versionStyle, String ssid, String data, String netInfo, String gateway, int encType, int p8, String phoneMac, int timeout) { ApConfig.DevStartAPConfig(user, versionStyle, ssid, data, netInfo, gateway, encType, p8, phoneMac, timeout); }

	public static void DevStopAPConfig() { ApConfig.DevStopAPConfig(); }

	public static void DevSetWIFIConfig(int user, byte[] wifiConfig, String loginName, String loginPwd, int flags, int seq) { WifiConfig.DevSetWIFIConfig(user, wifiConfig, loginName, loginPwd, flags, seq); }

	public static int DevStarTalk(int user, String devId, int seq) { return Talk.DevStarTalk(user, devId, seq); }

	public static void DevStopTalk(int handle) { Talk.DevStopTalk(handle); }

	public static void DevSendTalkData(String devId, byte[] pcm, int len) { Talk.DevSendTalkData(devId, pcm, len); }

	public static void DevPTZControl(int user, String devId, int chn, int cmd, int stop, int speed, int seq) { Ptz.DevPTZControl(user, devId, chn, cmd, stop, speed, seq); }

	public static void DevCmdGeneral(int user, String devId, int cmdId, String cmdName, int p5, int timeout, byte[] data, int p8, int seq) { Commands.DevCmdGeneral(user, devId, cmdId, cmdName, p5, timeout, data, p8, seq); }

	public static void DevCheckUpgrade(int user, String devId, int seq) { Upgrade.DevCheckUpgrade(user, devId, seq); }
	public static void DevStartUpgrade(int user, String devId, int nType, int seq) { Upgrade.DevStartUpgrade(user, devId, nType, seq); }

	public static void DevFindFile(int user, String devId, byte[] findInfo, int maxCount, int timeout, int seq) { FindFile.DevFindFile(user, devId, findInfo, maxCount, timeout, seq); }

	public static void DevFindFileByTime(int user, String devId, byte[] findInfo, int timeout, int seq) { FindFile.DevFindFileByTime(user, devId, findInfo, timeout, seq); }

	public static int DevDowonLoadByFile(int user, String devId, byte[] fileData, String path, int seq) { return Downloads.DevDowonLoadByFile(user, devId, fileData, path, seq); }

	public static int DevDowonLoadByTime(int user, String devId, byte[] findInfo, String path, int seq) { return Downloads.DevDowonLoadByTime(user, devId, findInfo, path, seq); }

	public static void DevStopDownLoad(int handle) { Downloads.DevStopDownLoad(handle); }

	public static int MediaRealPlay(int user, String devId, int chn, int streamType, Object view, int seq) { return Media.MediaRealPlay(user, devId, chn, streamType, view, seq); }

	public static int MediaRtspPlay(int user, String uuid, int type, String url, Object view, int seq) { return Media.MediaRtspPlay(user, uuid, type, url, view, seq); }

	public static int MediaNetRecordPlayByTime(int user, String devId, byte[] findInfo, Object view, int seq) { return Media.MediaNetRecordPlayByTime(user, devId, findInfo, view, seq); }

	public static void MediaSeekToTime(int handle, int p2, int absTime, int seq) { Media.MediaSeekToTime(handle, p2, absTime, seq); }

	public static void MediaPlayReady(String devId, int chn, int streamType) { Media.MediaPlayReady(devId, chn, streamType); }

	public static void MediaStop(int handle) { Media.MediaStop(handle); }

	public static void MediaPause(int handle, int pause, int seq) { Media.MediaPause(handle, pause, seq); }

	public static void MediaSetSound(int handle, int volume, int seq) { Media.MediaSetSound(handle, volume, seq); }

	public static void MediaSnapImage(int handle, String path, int seq) { Media.MediaSnapImage(handle, path, seq); }

	public static void MediaStartRecord(int handle, String path, int seq) { Media.MediaStartRecord(handle, path, seq); }

	public static void MediaStopRecord(int handle, int seq) { Media.MediaStopRecord(handle, seq); }

	public static void MediaRefresh(int handle, int seq) { Media.MediaRefresh(handle, seq); }

	public static int ToTimeType(int[] time) { return Media.ToTimeType(time); }

	public static void FirLatest(int user, String packageName, String appId, int seq) { Update.FirLatest(user, packageName, appId, seq); }
}
