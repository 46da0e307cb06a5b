/*
 * A user name and password saved on the phone at login (table user of the app's database), for
 * filling the login form.
 */
package com.mobile.myeye.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.myeye.MyEyeApplication;

import java.util.ArrayList;
import java.util.List;

public class User {
	public String username;
	public String password;

	public User(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public void save() {
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("password", password);
		MyEyeApplication.getInstance().getDatabase().insertWithOnConflict("user", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static User findByUserName(String username) {
		Cursor c = MyEyeApplication.getInstance().getDatabase().rawQuery(
				"SELECT password FROM user WHERE username = ?", new String[] { username });
		try {
			return c.moveToFirst() ? new User(username, c.getString(0)) : null;
		} finally {
			c.close();
		}
	}

	// The saved user names that start with prefix, in order
	public static List<String> allUsernames(String prefix) {
		String like = prefix.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
		Cursor c = MyEyeApplication.getInstance().getDatabase().rawQuery(
				"SELECT username FROM user WHERE username LIKE ? ESCAPE '\\' ORDER BY username", new String[] { like });
		List<String> list = new ArrayList<String>();
		while (c.moveToNext())
			list.add(c.getString(0));
		c.close();
		return list;
	}
}
