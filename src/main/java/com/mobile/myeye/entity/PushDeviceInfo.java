/*
 * Pairs a device serial with its SDBDeviceInfo and stores a per-device push on/off flag in shared
 * settings under "device_push_" plus the serial. Equality goes by serial alone.
 */
package com.mobile.myeye.entity;

import android.content.Context;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.SPUtil;

public class PushDeviceInfo {
	private String sn;
	private SDBDeviceInfo info;

	public PushDeviceInfo() {
	}

	public PushDeviceInfo(String sn, SDBDeviceInfo info) {
		this.sn = sn;
		this.info = info;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public SDBDeviceInfo getInfo() {
		return info;
	}

	public void setInfo(SDBDeviceInfo info) {
		this.info = info;
	}

	/**
	 * Returns false outright for an empty serial; otherwise the stored flag, or defaultBool if
	 * none was saved, e.g. serial "abc" reads "device_push_abc".
	 */
	public boolean getPush(Context context,boolean defaultBool) {
		SPUtil spUtil = SPUtil.getInstance(context);
		if(this==null || MyUtils.isEmpty(this.getSn())){
			return false;
		}else{
			return spUtil.getSettingParam("device_push_"+this.getSn(), defaultBool);
		}
	}
	public void setPush(Context context,boolean isPush){
		SPUtil spUtil = SPUtil.getInstance(context);
		// With an empty serial nothing is saved, and getPush keeps returning false for it.
		if(MyUtils.notEmpty(this.getSn())){
			spUtil.setSettingParam("device_push_"+this.getSn(), isPush);
		}
	}

	@Override
	public boolean equals(Object o) {
		// Only serials are compared, a missing one equal only to a missing one; the SDBDeviceInfo
		// part is ignored.
		if(o instanceof PushDeviceInfo){
			return this.getSn() == null ? ((PushDeviceInfo) o).getSn() == null : this.getSn().equals(((PushDeviceInfo) o).getSn());
		}
		return false;
	}

	@Override
	public String toString() {
		return "PushDeviceInfo [sn=" + sn + ", info=" + info + "]";
	}

}
