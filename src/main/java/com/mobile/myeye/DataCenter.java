/*
 * The process-wide state shared by the screens: the device list (one list object for the whole
 * run, refilled in place, so holders of it see every change), the device being operated, the
 * login mode, device attributes, cloud clips and the push list.
 */
package com.mobile.myeye;

import com.basic.G;
import com.lib.cloud.SMediaFileInfo;
import com.lib.sdk.struct.H264_DVR_DEVICEINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.myeye.entity.PushDeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DataCenter {
	private static DataCenter sInstance;
	public String strOptDevID;
	public int nOptChannel;
	// 0 logged out, 1 cloud account, 2 local, 3 direct to a device's hotspot
	public int mLoginSType;
	// minute of the day -> has a recording
	public Map<Integer, Boolean> mFileMap = new HashMap<Integer, Boolean>();
	private final List<SDBDeviceInfo> mDevList = new ArrayList<SDBDeviceInfo>();
	private final Map<String, DeviceInfo> mDevInfos = new HashMap<String, DeviceInfo>();
	private final Map<SDBDeviceInfo, List<SMediaFileInfo>> mDeviceVideo = new HashMap<SDBDeviceInfo, List<SMediaFileInfo>>();
	private final Vector<PushDeviceInfo> mPushVector = new Vector<PushDeviceInfo>();

	public static synchronized DataCenter Instance() {
		if (sInstance == null)
			sInstance = new DataCenter();
		return sInstance;
	}

	public int getmLoginSType() {
		return mLoginSType;
	}

	public void setmLoginSType(int type) {
		mLoginSType = type;
	}

	public List<SDBDeviceInfo> GetDevList() {
		return mDevList;
	}

	// The device list of a SysGetDevList reply: packed SDBDeviceInfo rows one after another
	public List<SDBDeviceInfo> UpdateData(byte[] pData) {
		SDBDeviceInfo[] devs = new SDBDeviceInfo[pData == null ? 0 : pData.length / G.Sizeof(new SDBDeviceInfo())];
		for (int i = 0; i < devs.length; i++)
			devs[i] = new SDBDeviceInfo();
		if (devs.length > 0)
			G.BytesToObj(devs, pData);
		UpdateData(devs, devs.length);
		return mDevList;
	}

	public void UpdateData(SDBDeviceInfo[] devs, int count) {
		mDevList.clear();
		mDevList.addAll(Arrays.asList(devs).subList(0, count));
	}

	public void UpdateDeviceInfo(String devId, H264_DVR_DEVICEINFO info, int netType) {
		mDevInfos.put(devId, new DeviceInfo(devId, info, netType));
	}

	public DeviceInfo GetDevInfo(String devId) {
		return mDevInfos.get(devId);
	}

	public DeviceInfo GetDevInfo() {
		return GetDevInfo(strOptDevID);
	}

	// The list's entry for that serial (or address), or null
	public SDBDeviceInfo GetDBDeviceInfo(String sn) {
		for (SDBDeviceInfo info : mDevList) {
			if (G.ToString(info.st_0_Devmac).equals(sn))
				return info;
		}
		return null;
	}

	public SDBDeviceInfo getCurrentSDBDeviceInfo(int index) {
		return mDevList.get(index);
	}

	public SDK_ChannelNameConfigAll ChannelNameConfigAll(byte[] pData) {
		SDK_ChannelNameConfigAll config = new SDK_ChannelNameConfigAll();
		G.BytesToObj(config, pData);
		return config;
	}

	public Map<SDBDeviceInfo, List<SMediaFileInfo>> getDeviceVideo() {
		return mDeviceVideo;
	}

	// The cloud clips of the device at groupIndex in the list (-1: none chosen)
	public void setCloudDataList(SMediaFileInfo[] files, int groupIndex) {
		if (groupIndex >= 0 && groupIndex < mDevList.size())
			mDeviceVideo.put(mDevList.get(groupIndex), new ArrayList<SMediaFileInfo>(Arrays.asList(files)));
	}

	public Vector<PushDeviceInfo> getPushVector() {
		return mPushVector;
	}
}
