/*
 * Binds LAN search results into item_search_device_result rows: host IP and host name are turned
 * from the device's byte fields into text with G.ToString, and the check mark comes from looking
 * up the device's serial in DataCenter's shared device list.
 */
package com.mobile.myeye.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.basic.G;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.myeye.DataCenter;
import com.mobile.watashi.R;

import java.util.List;

/**
 * The devices found on the LAN: address and name, marked when already in the device list.
 */
public class SearchDeviceResultAdapter extends ItemListAdapter<SDK_CONFIG_NET_COMMON_V2> {
	public SearchDeviceResultAdapter(Context context, List<SDK_CONFIG_NET_COMMON_V2> list) {
		super(context, list, R.layout.item_search_device_result);
	}

	@Override
	protected void Bind(View row, SDK_CONFIG_NET_COMMON_V2 dev) {
		((TextView) row.findViewById(R.id.tv_search_device_result_ip)).setText(G.ToString(dev.st_01_HostIP));
		((TextView) row.findViewById(R.id.tv_search_device_result_username)).setText(G.ToString(dev.st_00_HostName));
		// Set on every bind, both ways, because a recycled row may still show the previous
		// device's mark; INVISIBLE keeps the mark's space, so rows line up.
		row.findViewById(R.id.iv_search_device_result_checked).setVisibility(
				DataCenter.Instance().GetDBDeviceInfo(G.ToString(dev.st_14_sSn)) != null ? View.VISIBLE : View.INVISIBLE);
	}
}
