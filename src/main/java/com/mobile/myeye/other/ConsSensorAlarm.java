package com.mobile.myeye.other;

import com.mobile.myeye.entity.CommonAlarmConfig;
import com.mobile.myeye.setting.DevAlarmSettingActivity;

/**
 * The 433 MHz sensor alarm config: the common alarm config under its config name.
 */
public class ConsSensorAlarm extends CommonAlarmConfig {
	public ConsSensorAlarm() {
		super(DevAlarmSettingActivity.SENSORDETECT);
	}
}
