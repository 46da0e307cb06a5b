/*
 * Binds WiFiDevice items into item_direct_link rows: ItemListAdapter inflates a row or reuses one,
 * and Bind writes the device's ssid into its title text.
 */
package com.mobile.myeye.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mobile.myeye.entity.WiFiDevice;
import com.mobile.watashi.R;

import java.util.List;

/**
 * The device hotspots found nearby, one SSID a row.
 */
public class DirectLinkAdapter extends ItemListAdapter<WiFiDevice> {
	public DirectLinkAdapter(Context context, List<WiFiDevice> list) {
		super(context, list, R.layout.item_direct_link);
	}

	@Override
	protected void Bind(View row, WiFiDevice device) {
		((TextView) row.findViewById(R.id.title)).setText(device.ssid);
	}
}
