/*
 * Serves as the base for device settings screens that fetch and save named JSON configs one at a
 * time through FunSDK. Subclasses register ConfigParams in the get and set lists before calling
 * GetConfig or saving. GetConfig sends the first request with sequence 100. OnFunSDKResult matches
 * each reply by seq - 100 and config name, hands the text to updateUI and requests the next.
 * SaveConfig has setValues fill the objects, then sends the set list in the same chained way,
 * closing the screen once the last succeeds.
 */
package com.mobile.myeye.setting;

import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.watashi.R;
import com.ui.base.APP;

import java.util.ArrayList;

public abstract class DevConfigBase extends BaseActivity {

    /**
     * A config's index in its list is its sequence number minus 100, so changing a list while its
     * chain runs shifts the indexes replies are matched by.
     */
    public ArrayList<ConfigParam> _pGetCfg = new ArrayList<ConfigParam>();
	public ArrayList<ConfigParam> _pSetCfg = new ArrayList<ConfigParam>();

	public void SetTitle(String szTitle) {
		TextView tvTitle = (TextView) findViewById(R.id.tv_config_title);
		if(tvTitle != null) {
			tvTitle.setText(szTitle);
		}
	}

	public void AddGetCfg(ConfigParam pCfg) {
		_pGetCfg.add(pCfg);
	}

	public void AddSetCfg(ConfigParam pCfg) {
		_pSetCfg.add(pCfg);
	}

	public void AddGetAndSetCfg(ConfigParam pCfg) {
		_pGetCfg.add(pCfg);
		_pSetCfg.add(pCfg);
	}

	public void removeGet(ConfigParam pCfg) {
		_pGetCfg.remove(pCfg);
	}

	public void removeGet(int position) {
		_pGetCfg.remove(position);
	}

	public void removeSet(ConfigParam pCfg) {
		_pSetCfg.remove(pCfg);
	}

	public void removeSet(int position) {
		_pSetCfg.remove(position);
	}
	
	public void removeGetAndSet(ConfigParam pCfg) {
		removeGet(pCfg);
		removeSet(pCfg);
	}

	/**
	 * Removes the same position from both lists, which hits one config only while both lists hold
	 * configs in the same order.
	 */
	public void removeGetAndSet(int position) {
		removeGet(position);
		removeSet(position);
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
		}
	}

	public abstract int setValues();
	public abstract void updateUIByJson(String jsonData , boolean hasError);

	@Deprecated
	public abstract void updateUI(int msg, boolean hasError);

	public abstract void updateUI(String szJson , String szCmd);

	
	public void GetConfig() {
		GetConfig(true);
	}
	
	/**
	 * Only the first config is requested here; the rest follow from OnFunSDKResult. Status.NatInfo
	 * and the sensor alarm config are requested with channel -1, overwriting their stored channel.
	 * The reply buffer is 4096 bytes, and 100 is the sequence number the handler reads back.
	 */
	public void GetConfig(boolean shouldShowProgress) {
		APP.SetCurActive(this);
		if (!_pGetCfg.isEmpty()) {
			if(shouldShowProgress) {
				APP.setProgressCancelable(false);
				APP.ShowProgess(FunSDK.TS("Loading_Cfg2"));
			}
			ConfigParam pCfg = _pGetCfg.get(0);
			if( "Status.NatInfo".equals(pCfg.string) || pCfg.string.equals("Consumer.ConsSensorAlarm") ){
				pCfg.chnnel = -1;
			}
			System.out.println("GetConfig--->"+pCfg.string+"-"+pCfg.chnnel);
			FunSDK.DevGetConfigByJson(GetId(), pCfg.devId, pCfg.string, 1024 * 4, pCfg.chnnel, pCfg.timeout, 100); 
			//获取设备json
		}
	}

	/**
	 * Nothing is sent unless setValues returns 0; the set chain starts at index 0 with sequence
	 * 100.
	 */
	public void SaveConfig() {
		if(_pSetCfg.isEmpty())
			return;
		
		if (setValues() == 0) {
			APP.ShowProgess(FunSDK.TS("Saving2"));
			ConfigParam pCfg = _pSetCfg.get(0);
			FunSDK.DevSetConfigByJson(GetId(), pCfg.devId, pCfg.string, pCfg.icb.getSendMsg(), pCfg.chnnel, pCfg.timeout, 100);
		}
	}
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		if (msg.what == 5128) {//Get
			if(msgContent.pData!=null)
				System.out.println("ex.str,msg.what-->"+msgContent.str+"GetConfig--->"+G.ToString(msgContent.pData)+"msg.arg1-->"+msg.arg1+","+msg.arg2);
			// Replies with seq outside 100 to 99 + list size, or whose name differs from the
			// expected config, are ignored; with three configs, seq 101 maps to the second.
			if (msgContent.seq >= 100 && msgContent.seq < _pGetCfg.size()+100) {
				int index = msgContent.seq - 100;
				ConfigParam pCfg = _pGetCfg.get(index);
				System.out.println(" booleanget"+pCfg.string.equals(msgContent.str));
				if (pCfg.string.equals(msgContent.str)) {
					// A failed get still reaches updateUI and still moves on to the next config;
					// the error dialog appears only when a single config is fetched.
					if (msg.arg1 >= 0) {
						pCfg.bInitSuccess = true;
					} else {
                        APP.HideProgess();
                        if(_pGetCfg.size() == 1)
                        {
                            APP.ShowSDKError(msg.what, msg.arg1, msgContent.str, false);
                        }
					}
					// a failed get comes with no text, which the screen takes as a config it lacks
					updateUI(msgContent.pData != null ? G.ToString(msgContent.pData) : "", msgContent.str);
					if (index + 1 == _pGetCfg.size()) {
						APP.HideProgess();
					} else {
						ConfigParam pCfgTmp = _pGetCfg.get(index + 1);
						if( "Status.NatInfo".equals(pCfgTmp.string)  || pCfgTmp.string.equals("Consumer.ConsSensorAlarm")){
							pCfgTmp.chnnel = -1;
						}
						FunSDK.DevGetConfigByJson(GetId(), pCfgTmp.devId, pCfgTmp.string, 1024 * 4, pCfgTmp.chnnel, pCfgTmp.timeout, msgContent.seq + 1);
						
					}
				}
			}
		} else if (msg.what == 5129) {//Set
			int index = msgContent.seq - 100;
			if (index >= 0 && index < _pSetCfg.size()) {
				ConfigParam pCfg = _pSetCfg.get(index);
				if(msgContent.pData!=null)
					System.out.println(" booleanset"+pCfg.string.equals(msgContent.str)+"json--->"+G.ToStringJson(msgContent.pData));
				if (pCfg.string.equals(msgContent.str)) {
					// -11401 is handled as success with a restart notice: the next config is sent,
					// and the screen closes after the last.
					if(msg.arg1 == -11401){
						Toast.makeText(DevConfigBase.this, FunSDK.TS("Configure_success_reboot"), Toast.LENGTH_SHORT).show();
						if (index + 1 == _pSetCfg.size()) {
							APP.HideProgess();
							finish();
						} else {
							ConfigParam pCfgTmp = _pSetCfg.get(index + 1);
							FunSDK.DevSetConfigByJson(GetId(), pCfgTmp.devId, pCfgTmp.string, pCfgTmp.icb.getSendMsg(), pCfgTmp.chnnel,
									pCfgTmp.timeout, msgContent.seq + 1);
						}
					}else{
						// Any set failure other than -11401 stops the chain: later configs are not
						// sent and the screen stays open.
						if(msg.arg1 < 0) {
							if (msg.arg1 == -11301 && pCfg.string.equals("ModifyPassword")) {
								Toast.makeText(DevConfigBase.this, FunSDK.TS("Pwd_or_UserName_error"), Toast.LENGTH_SHORT).show();
								APP.HideProgess();
							}else {
								APP.HideProgess();
								APP.ShowSDKError(msg.what, msg.arg1, msgContent.str, false);
							}
						} else {
							if (index + 1 == _pSetCfg.size()) {
								APP.HideProgess();
								finish();
							} else {
								ConfigParam pCfgTmp = _pSetCfg.get(index + 1);
								FunSDK.DevSetConfigByJson(GetId(), pCfgTmp.devId, pCfgTmp.string, pCfgTmp.icb.getSendMsg(), pCfgTmp.chnnel,
										pCfgTmp.timeout, msgContent.seq + 1);
							}
						}
					}
				}
			}
		}
		return 0;
	}
	
	
}
