/*
 * A device access point joined by direct link (table wifi_device, one row per SSID and MAC); sn
 * is set once the device has been added, so its hotspot is not offered again.
 */
package com.mobile.myeye.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.myeye.MyEyeApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WiFiDevice implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 0 until save, then the row id from insert; find sets it from the row.
	 */
	private long id;
	public String ssid;
	public String mac;
	public String sn;

	public void save() {
		ContentValues values = new ContentValues();
		values.put("ssid", ssid);
		values.put("mac", mac);
		values.put("sn", sn);
		SQLiteDatabase db = MyEyeApplication.getInstance().getDatabase();
		// The first save inserts with CONFLICT_REPLACE, so a row clashing with a unique constraint
		// of the table is replaced rather than failing; later saves update by id.
		if (id == 0)
			id = db.insertWithOnConflict("wifi_device", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		else
			db.update("wifi_device", values, "id = ?", new String[] { "" + id });
	}

	public void delete() {
		MyEyeApplication.getInstance().getDatabase().delete("wifi_device", "id = ?", new String[] { "" + id });
	}

	public static List<WiFiDevice> findBySN(String sn) {
		return find("sn = ?", sn);
	}

	public static WiFiDevice findBySsidAndMac(WiFiDevice device) {
		// Only the ssid and mac of device are used; the first matching row, or null.
		List<WiFiDevice> list = find("ssid = ? AND mac = ?", device.ssid, device.mac);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * args bind to the ? marks of where in order; there is no ORDER BY, so which row comes first
	 * is left to SQLite.
	 */
	private static List<WiFiDevice> find(String where, String... args) {
		Cursor c = MyEyeApplication.getInstance().getDatabase().rawQuery(
				"SELECT id, ssid, mac, sn FROM wifi_device WHERE " + where, args);
		List<WiFiDevice> list = new ArrayList<WiFiDevice>();
		while (c.moveToNext()) {
			WiFiDevice d = new WiFiDevice();
			d.id = c.getLong(0);
			d.ssid = c.getString(1);
			d.mac = c.getString(2);
			d.sn = c.getString(3);
			list.add(d);
		}
		c.close();
		return list;
	}

	@Override
	public boolean equals(Object o) {
		// Compares ssid and mac joined by "|", so id and sn play no part; a null ssid or mac takes
		// part as the text "null".
		return o instanceof WiFiDevice && (ssid + "|" + mac).equals(((WiFiDevice) o).ssid + "|" + ((WiFiDevice) o).mac);
	}

	@Override
	public int hashCode() {
		// Built from the same joined text as equals, so equal devices hash alike.
		return (ssid + "|" + mac).hashCode();
	}
}
