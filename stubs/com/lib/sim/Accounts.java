/*
 * Stands in for the maker's account server and the SDK's local device store (plain, no network):
 * accounts and each account's device list in the SQLite file named by SetFunStrAttr(4, ...);
 * in local and AP mode one device list in the file given to SysInitLocal/SysInitAsAPModle.
 * A list row is a device's SDBDeviceInfo as packed by G.ObjToBytes.
 */
package com.lib.sim;

import java.io.ByteArrayOutputStream;
import java.io.File;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.basic.G;
import com.lib.sdk.struct.SDBDeviceInfo;

public class Accounts {
	private static boolean sCloud = true;
	private static String sLocalFile;
	private static String sOwner = "";	// whose list the device calls act on ("" local)

	// The server names stand for the maker's servers: one in-process store serves them all
	public static void SysInitNet(String servers, int port) {
		sCloud = true;
	}

	public static void SysInitLocal(String dbFile) {
		sCloud = false;
		sLocalFile = dbFile;
	}

	public static void Logout() {
		sOwner = "";
	}

	private static String ListFile() {
		return sCloud ? Sim.GetStrAttr(4) : sLocalFile;
	}

	private static SQLiteDatabase Open(String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS sdk_account (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, pwd TEXT, email TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS sdk_device (owner TEXT, devid TEXT, info BLOB)");
		return db;
	}

	// The account's id, or ERR_ACCOUNT for an unknown name or a wrong password
	private static int AccountId(SQLiteDatabase db, String name, String pwd) {
		Cursor c = db.rawQuery("SELECT id, pwd FROM sdk_account WHERE name = ?", new String[] { name });
		int id = c.moveToFirst() && c.getString(1).equals(pwd) ? c.getInt(0) : Sim.ERR_ACCOUNT;
		c.close();
		return id;
	}

	private static SDBDeviceInfo Row(byte[] info) {
		SDBDeviceInfo dev = new SDBDeviceInfo();
		G.BytesToObj(dev, info);
		return dev;
	}

	private static String DevId(byte[] info) {
		return G.ToString(Row(info).st_0_Devmac);
	}

	private static String[] Where(String devId) {
		return new String[] { sOwner, devId };
	}

	// 5000: arg1 = the account id (0 in local mode) and pData = its rows back to back
	public static void SysGetDevList(int user, String name, String pwd, int seq) {
		SQLiteDatabase db = Open(ListFile());
		int id = sCloud ? AccountId(db, name, pwd) : 0;
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		if (id >= 0) {
			sOwner = sCloud ? name : "";
			Cursor c = db.query("sdk_device", new String[] { "info" }, "owner = ?", new String[] { sOwner }, null, null, "rowid");
			while (c.moveToNext()) {
				byte[] row = G.ObjToBytes(Row(c.getBlob(0)));
				rows.write(row, 0, row.length);
			}
			c.close();
		}
		db.close();
		Sim.reply(user, 5000, id, 0, seq, name, id >= 0 ? rows.toByteArray() : null, 0, 0);
	}

	public static void SysUserRegister(int user, String name, String pwd, String email, int seq) {
		SQLiteDatabase db = Open(Sim.GetStrAttr(4));
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("pwd", pwd);
		v.put("email", email);
		long id = db.insert("sdk_account", null, v);	// -1 when the name is taken
		db.close();
		Sim.reply(user, 5001, id < 0 ? Sim.ERR_USER_EXISTS : (int) id, 0, seq, name, null, 0, 0);
	}

	public static void SysPswChange(int user, String name, String oldPwd, String newPwd, int seq) {
		SQLiteDatabase db = Open(Sim.GetStrAttr(4));
		int id = AccountId(db, name, oldPwd);
		ContentValues v = new ContentValues();
		v.put("pwd", newPwd);
		if (id > 0)
			db.update("sdk_account", v, "id = ?", new String[] { String.valueOf(id) });
		db.close();
		Sim.reply(user, 5003, id < 0 ? id : 0, 0, seq, name, null, 0, 0);
	}

	public static void SysAddDevice(int user, byte[] info, String s1, String s2, int seq) {
		String devId = DevId(info);
		SQLiteDatabase db = Open(ListFile());
		int ret = DatabaseUtils.queryNumEntries(db, "sdk_device", "owner = ? AND devid = ?", Where(devId)) > 0 ? Sim.ERR_DEV_EXISTS : 0;
		ContentValues v = new ContentValues();
		v.put("owner", sOwner);
		v.put("devid", devId);
		v.put("info", info);
		if (ret == 0)
			db.insert("sdk_device", null, v);
		db.close();
		Sim.reply(user, 5004, ret, 0, seq, devId, null, 0, 0);
	}

	public static void SysChangeDevInfo(int user, byte[] info, String s1, String s2, int seq) {
		String devId = DevId(info);
		SQLiteDatabase db = Open(ListFile());
		ContentValues v = new ContentValues();
		v.put("info", info);
		int n = db.update("sdk_device", v, "owner = ? AND devid = ?", Where(devId));
		db.close();
		Sim.reply(user, 5005, n > 0 ? 0 : Sim.ERR_NO_DEV, 0, seq, devId, null, 0, 0);
	}

	public static void SysDeleteDev(int user, String devId, String s1, String s2, int seq) {
		SQLiteDatabase db = Open(ListFile());
		int n = db.delete("sdk_device", "owner = ? AND devid = ?", Where(devId));
		db.close();
		Sim.reply(user, 5006, n > 0 ? 0 : Sim.ERR_NO_DEV, 0, seq, devId, null, 0, 0);
	}

	// One 5009 per id: arg1 0 offline, 1 online
	public static void SysGetDevState(int user, String ids, int seq) {
		for (String id : ids.split(";")) {
			if (id.length() > 0)
				Sim.reply(user, 5009, Devices.State(id), 0, seq, id, null, 0, 0);
		}
	}

	// The current list's row of a device (the login the app uses for it), or null
	public static SDBDeviceInfo FindDevice(String devId) {
		if (ListFile() == null)
			return null;
		SQLiteDatabase db = Open(ListFile());
		Cursor c = db.query("sdk_device", new String[] { "info" }, "owner = ? AND devid = ?", Where(devId), null, null, null);
		SDBDeviceInfo dev = c.moveToFirst() ? Row(c.getBlob(0)) : null;
		c.close();
		db.close();
		return dev;
	}
}
