// One channel of a favourite group (table favorite_info): the device and how to log in to it.
package com.mobile.myeye.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.mobile.myeye.MyEyeApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain record with public fields set by the caller; it keeps no row id of its own.
 */
public class FavoriteInfo {
	public Favori favori;
	// the channel
	public int pass;
	public String password;
	public int port;
	public String sn;
	public String username;

	/**
	 * Always inserts a new row, so saving the same object twice stores two rows; favori must be
	 * non-null, and it should be saved first so its id is not 0.
	 */
	public void save() {
		ContentValues values = new ContentValues();
		values.put("favori_id", favori.getId());
		values.put("pass", pass);
		values.put("password", password);
		values.put("port", port);
		values.put("sn", sn);
		values.put("username", username);
		MyEyeApplication.getInstance().getDatabase().insert("favorite_info", null, values);
	}

	/**
	 * Reached through Favori.favoriteInfos; each row gets the given Favori object, and rows come
	 * in id order.
	 */
	static List<FavoriteInfo> findByFavori(Favori favori) {
		Cursor c = MyEyeApplication.getInstance().getDatabase().rawQuery(
				"SELECT pass, password, port, sn, username FROM favorite_info WHERE favori_id = ? ORDER BY id",
				new String[] { "" + favori.getId() });
		List<FavoriteInfo> list = new ArrayList<FavoriteInfo>();
		while (c.moveToNext()) {
			FavoriteInfo info = new FavoriteInfo();
			info.favori = favori;
			info.pass = c.getInt(0);
			info.password = c.getString(1);
			info.port = c.getInt(2);
			info.sn = c.getString(3);
			info.username = c.getString(4);
			list.add(info);
		}
		c.close();
		return list;
	}
}
