// Stands in for the device SDK's bean of the SystemFunction reply (only the alarm part is read).
package com.mobile.bean;

public class DEV_SystemFunction {
	public Function SystemFunction;

	public static class Function {
		public Alarm AlarmFunction;
	}

	public static class Alarm {
		public boolean Consumer433Alarm;
	}
}
