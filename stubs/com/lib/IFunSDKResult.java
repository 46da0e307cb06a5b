/* Stands in for the device/cloud SDK's reply listener: every request's reply reaches the listener registered under its user id. */
package com.lib;

import android.os.Message;

public interface IFunSDKResult {
	int OnFunSDKResult(Message msg, MsgContent ex);
}
