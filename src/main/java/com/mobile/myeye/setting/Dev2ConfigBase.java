/*
 * Base activity that reads and writes a queue of device configurations one at a time through
 * FunSDK. Subclasses register ConfigParam entries with the Add methods, then call GetConfig to
 * fetch or SaveConfig to store. Each request carries sequence number 100 plus its list index, and
 * OnFunSDKResult uses that number to find the entry, pass parsed data to updateUI and send the
 * next request. The static bag field carries whether the last reply held an object or an array
 * from json2String to the code that converts it.
 */
package com.mobile.myeye.setting;

import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.watashi.R;
import com.ui.base.APP;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 1.页面显示调用#GetConfig()
 * 2.保存配置调用#SaveConfig(),需复写#setValues()
 */
public abstract 
class Dev2ConfigBase extends BaseActivity{

	public static String TAG = "Dev2ConfigBase";
	/*配置数据*/
	public Config config;
	
	
	/*记录通过FunSDK获取到的值的bag*/
	public static String bag = "Object";
	/**
	 * A reply's index is its sequence minus 100, so reordering this list during a read changes
	 * which entry that index points to.
	 */
	public ArrayList<ConfigParam> _pGetCfg = new ArrayList<ConfigParam>();
	public ArrayList<ConfigParam> _pSetCfg = new ArrayList<ConfigParam>();
	public Dev2ConfigBase() {
		
	}

	public void SetTitle(String title) {
		TextView v = (TextView) findViewById(R.id.tv_config_title);
		if (v != null) {
			v.setText(title);
		}
	}

	public void AddGetCfg(ConfigParam cfg)
	{
		_pGetCfg.add(cfg);
	}
	
	public void AddSetCfg(ConfigParam cfg)
	{
		_pSetCfg.add(cfg);
	}
	
	/**
	 * The same object goes into both lists, so values read into it are what SaveConfig later
	 * serializes.
	 */
	public void AddGetAndSetCfg(ConfigParam cfg)
	{
		_pGetCfg.add(cfg);
		_pSetCfg.add(cfg);
	}
	
	public void removeGet(ConfigParam cfg){
		_pGetCfg.remove(cfg);
	}
	
	public void removeGet(int index){
		_pGetCfg.remove(index);
	}
	
	public void removeSet(ConfigParam cfg){
		_pSetCfg.remove(cfg);
	}
	
	public void removeSet(int index){
		_pSetCfg.remove(index);
	}
	
	public void removeGetAndSet(ConfigParam cfg){
		removeGet(cfg);
		removeSet(cfg);
	}
	
	public void removeGetAndSet(int index){
		removeGet(index);
		removeSet(index);
	}
	
	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.iv_dev_video_setting_back_btn:
			finish();
			break;
		case R.id.iv_dev_video_setting_save_btn:
			SaveConfig();
			break;
		default:
			break;
		}
	}
	
	public void GetConfig() {
		GetConfig(true);
	}

	/**
	 * Sends only the first request; the rest are chained from OnFunSDKResult as replies arrive. An
	 * empty list returns before any progress dialog.
	 */
	public void GetConfig(boolean isShowProgress) {
		APP.SetCurActive(this);
		if (_pGetCfg.isEmpty())
		{
			return;
		}
		if (isShowProgress) {
			if (APP.CurActive() == null || APP.CurActive().isFinishing()) {
				APP.SetCurActive(this);
			}
			APP.setProgressCancelable(false);
			APP.ShowProgess(FunSDK.TS("Loading_Cfg2"));
		}
		ConfigParam param = _pGetCfg.get(0);
		System.out.println("get,string---> "+param.string +" -obj:"+ param.obj + "-devId:"+param.devId + "-chnnel:"+param.chnnel);
		FunSDK.DevGetConfigByJson(GetId(),param.devId, param.string, 4096, param.chnnel, param.timeout, 100);
	}

	public void SaveConfig() {


		if (_pSetCfg.isEmpty())
		{
			return;
		}
		// setValues lets the subclass copy input into the beans; a nonzero return cancels the
		// save. Only the first entry is sent here, with sequence 100.
		if(setValues() == 0)
		{
			if (APP.CurActive() == null || APP.CurActive().isFinishing()) {
				APP.SetCurActive(this);
			}
			APP.ShowProgess(FunSDK.TS("Saving2"));
			ConfigParam p = _pSetCfg.get(0);
			FunSDK.DevSetConfigByJson(GetId(),p.devId, p.string, JSON.toJSONString(p.obj), p.chnnel, p.timeout, 100);
		}
	}


    //取出第一个值为对象或数组的字段内容，并把其类型记录到bag
	public static String json2String(String jsonObj){
		// Returns the first object or array value, in key iteration order, as text and sets bag to
		// match; if none exists the input comes back unchanged and bag keeps its old value. E.g.
		// {"Name":"SystemInfo","SystemInfo":{...}} yields the inner object with bag "Object".
		JSONObject jo = JSON.parseObject(jsonObj);
		Set<String> key = jo.keySet();
		
		Iterator<String> iterator = key.iterator();
		while (iterator.hasNext()) {
			String string = iterator.next();
			String keyClassName = jo.get(string).getClass().getName();
			
			if("com.alibaba.fastjson.JSONObject".equals(keyClassName)){
				bag = "Object";
				System.out.println( ";string:" + bag + ";param.string:"+jo.getString(string));
				jsonObj = jo.getString(string);
				break;
			}else if("com.alibaba.fastjson.JSONArray".equals(keyClassName)){
				bag = "Array";
				System.out.println( ";string:" + bag + ";param.string:"+jo.getString(string));
				jsonObj = jo.getString(string);
				break;
			}
		}
		return jsonObj;
	}

	//通过解析bag包装的对象，得到想要的bean
	public static Object jsonstr2JavaBean(String jsonObj,Object obj){
		Object object = null;
		// The bean's runtime class sets the target type: "Array" gives a List of that class,
		// otherwise a new instance, so obj is not filled in place.
		if(bag.equals("Array")){
			object = JSON.parseArray(jsonObj, obj.getClass());
		}else {
			object = JSON.parseObject(jsonObj, obj.getClass());
		}
		return object;
	}
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		if (msg.what == 5128) {
			// Only sequences from 100 to 99 plus the list size are handled; with two entries, seq
			// 101 maps to index 1.
			if (ex.seq >= 100 && ex.seq < (100 + _pGetCfg.size())) {
				int index = ex.seq - 100;
				ConfigParam cp = _pGetCfg.get(index);
				if(cp.string == ex.str || ex.str.equals(cp.string)){
					// A negative code or no payload hides progress. Of -607 and -10005, only -607
					// with a single entry is reported, and after any error the chain still
					// continues below.
					if (msg.arg1 < 0 || ex.pData == null) {
						APP.HideProgess();
						if (msg.arg1 == -607 || msg.arg1 == -10005) {
							if (_pGetCfg.size() == 1 && msg.arg1 != -10005) {
						        APP.ShowSDKError( msg.what, msg.arg1,ex.str, false);
							}
						} else {
						   	APP.ShowSDKError(msg.what,msg.arg1,ex.str, false);
						}
					} 
					else
					{
						// bag decides whether obj is replaced by the parsed bean or list is
						// filled; updateUI receives whichever was produced.
						String packetJson = G.ToStringJson(ex.pData);
						String jsonString = json2String(packetJson);
						cp.bInitSuccess = true;
						if (bag.equals("Object")) {
							cp.obj = jsonstr2JavaBean(jsonString, cp.obj);
							updateUI(cp.bInitSuccess, ex.str, cp.obj);
						}else if(bag.equals("Array")){
							cp.list = (List) jsonstr2JavaBean(jsonString, cp.obj);
							updateUI(cp.bInitSuccess, ex.str, cp.list);
						}
					}
					
					// The next entry goes out with seq+1, keeping the seq-to-index mapping.
					if (index + 1 == _pGetCfg.size()) {
						APP.HideProgess();
						
					}
					else
					{
						ConfigParam cpNext = _pGetCfg.get(index + 1);
						FunSDK.DevGetConfigByJson(GetId(),cpNext.devId, cpNext.string, 4096, cpNext.chnnel, cpNext.timeout, ex.seq + 1);
					}
				}
			}
		}
		else if (msg.what == 5129) {
			int index = ex.seq - 100;
			if (index >= 0 && index < _pSetCfg.size()) {
				ConfigParam cp = _pSetCfg.get(index);
				if (cp.string == ex.str || ex.str.equals(cp.string)) {
					// Error -11401 is treated as success that needs a reboot: the next set is sent,
					// and the last entry closes the page.
					if (msg.arg1 == -11401)
					{
						Toast.makeText(this, FunSDK.TS("Configure_success_reboot"), Toast.LENGTH_SHORT).show();
						if (index + 1 == _pSetCfg.size()) {
							APP.HideProgess();
							finish();
						} else {
							ConfigParam p = _pSetCfg.get(index + 1);
							FunSDK.DevSetConfigByJson(GetId(),p.devId, p.string, JSON.toJSONString(p.obj), p.chnnel, p.timeout, ex.seq + 1);
						}
					} 
					else if (msg.arg1 < 0) {
						APP.HideProgess();
						APP.ShowSDKError( msg.what, msg.arg1,ex.str,true);
					} 
					else 
					{
						if (index + 1 == _pSetCfg.size()) {
							APP.HideProgess();
							finish();
						} else {
							ConfigParam p = _pSetCfg.get(index + 1);
							FunSDK.DevSetConfigByJson(GetId(),p.devId, p.string, JSON.toJSONString(p.obj), p.chnnel, p.timeout, ex.seq + 1);
						}
					}
				}
			}
		}
		return 0;
	}

	@Deprecated
	public abstract void updateUI(String json,String jsonName);
	
	@Deprecated
	public abstract void updateUI(int id,boolean success);
	
	/**
	 * @param success 是否获取成功
	 * @param jsonName 配置名
	 * @param obj 解析得到的对象或列表
	 */
	public abstract void updateUI(boolean success,String jsonName,Object obj);
	
	/**
	 * 返回0时才会保存配置
	 */
	public abstract int setValues();
	
	/**
	 * 配置类
	 * 
	 */
	public class Config<T> {
		public List<T> list;
		public Config(List<T> list) {
			this.list = list;
		}

	}

};
