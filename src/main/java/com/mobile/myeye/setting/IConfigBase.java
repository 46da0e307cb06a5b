package com.mobile.myeye.setting;

// A config or command that ConfigParam sends: getSendMsg gives the JSON to send
public interface IConfigBase {
	String getSendMsg();
}
