/*
 * A user's named group of channels (table favori); its channels are FavoriteInfo rows, deleted
 * with it.
 */
package com.mobile.myeye.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.myeye.MyEyeApplication;

import java.util.ArrayList;
import java.util.List;

public class Favori {
	/**
	 * 0 until save inserts the row, then the row id; update, delete and favoriteInfos all go by
	 * it.
	 */
	private long id;
	public int userId;
	public String name;

	public Favori(int userId, String name) {
		this.userId = userId;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	/**
	 * The first call inserts and keeps the new row id, so later calls update that row instead of
	 * adding another.
	 */
	public void save() {
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("name", name);
		SQLiteDatabase db = MyEyeApplication.getInstance().getDatabase();
		if (id == 0)
			id = db.insert("favori", null, values);
		else
			db.update("favori", values, "id = ?", new String[] { "" + id });
	}

	/**
	 * The group's channel rows go first, then the group row, both matched by the current id.
	 */
	public void delete() {
		SQLiteDatabase db = MyEyeApplication.getInstance().getDatabase();
		db.delete("favorite_info", "favori_id = ?", new String[] { "" + id });
		db.delete("favori", "id = ?", new String[] { "" + id });
	}

	public static List<Favori> all(int userId) {
		return find("user_id = ?", userId);
	}

	public static Favori findById(long id) {
		List<Favori> list = find("id = ?", id);
		// null when no row has that id.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * where filters on the one bound value and rows come in id order; the id is set here because
	 * the constructor leaves it 0, which lets a later save update instead of insert.
	 */
	private static List<Favori> find(String where, long value) {
		Cursor c = MyEyeApplication.getInstance().getDatabase().rawQuery(
				"SELECT id, user_id, name FROM favori WHERE " + where + " ORDER BY id", new String[] { "" + value });
		List<Favori> list = new ArrayList<Favori>();
		while (c.moveToNext()) {
			Favori f = new Favori(c.getInt(1), c.getString(2));
			f.id = c.getLong(0);
			list.add(f);
		}
		c.close();
		return list;
	}

	public List<FavoriteInfo> favoriteInfos() {
		return FavoriteInfo.findByFavori(this);
	}
}
