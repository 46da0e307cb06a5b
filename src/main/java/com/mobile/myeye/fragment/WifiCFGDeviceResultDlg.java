/*
 * A dialog that shows the dlg_wifi_cfg_result layout, which it sets as its content during
 * construction.
 */
package com.mobile.myeye.fragment;

import android.app.Dialog;
import android.content.Context;

import com.mobile.watashi.R;

public class WifiCFGDeviceResultDlg extends Dialog  {

	public WifiCFGDeviceResultDlg(Context context) {
		super(context);
		 setContentView(R.layout.dlg_wifi_cfg_result);
	}
}
