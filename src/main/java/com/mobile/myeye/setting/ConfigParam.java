/*
 * Describes one device configuration request: the config name to send, the bean to fill from the
 * reply or to serialize when saving, and the device id, channel and timeout to use. Channel and
 * device id are copied from DataCenter's current selection when the object is built.
 */
package com.mobile.myeye.setting;

import com.mobile.myeye.DataCenter;

import java.util.List;

public class ConfigParam<T> {
	
	//非配置json数据
	public IConfigBase icb = null;
	
	//ID or chieID
	public int id;
	//配置json名字
	public String string;
	//mFell需要的bean
	public Object obj;
	//下标或者id
	public int chnnel = DataCenter.Instance().nOptChannel;
	//DevId
	public String devId = DataCenter.Instance().strOptDevID;
    //超时时间
	public int timeout = 5000;
	//初始化结果标志符
	public boolean bInitSuccess = false;
	//如果返回的是Array
	public List<T> list;
	
	
	public ConfigParam(int id,Object obj) {
		this.id = id;
		this.obj = obj;
	}
	
	/*
	 * string:获取配置的命令
	 * obj:对应的mFell需要的bean
	 */
	public ConfigParam(String string,Object obj,List<T> list) {
		// Both branches set the name and bean; a null list only leaves list unset until a reply
		// fills it.
		if(list != null) {
			this.string = string;
			this.list = list;
			this.obj = obj;
		}else {
			this.string = string;
			this.obj = obj;
		}
	}
	
	/*
	 * string:获取配置的命令
	 * icb:非配置json数据
	 */
	public ConfigParam(String string,IConfigBase icb) {
		this.string = string;
		this.icb = icb;
	}

	@Override
	public String toString() {
		return "ConfigParam [id=" + id + ", string=" + string + ", obj=" + obj
				+ ", chnnel=" + chnnel + ", devId=" + devId + ", timeout="
				+ timeout + ", bInitSuccess=" + bInitSuccess + "]";
	}
	
	
	
}
