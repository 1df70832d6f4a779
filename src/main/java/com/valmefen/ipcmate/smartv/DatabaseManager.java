/*
 * Creates the single device table the first time the database is opened, and changes one column at
 * a time for every row with a given UID.
 */
package com.valmefen.ipcmate.smartv;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: table device, one row per door camera.
 */
public class DatabaseManager extends SQLiteOpenHelper
{
	private static final String DB_NAME = "WiFiDoorbell.db";
	/**
	 * SQLiteOpenHelper runs onCreate only when no database file exists yet, so changes to the
	 * CREATE statement reach new installs only.
	 */
	private static final int DB_VERSION = 1;

	public DatabaseManager(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// New rows start with an empty lockpass and lockpassreq 0 unless the insert supplies them.
		db.execSQL("CREATE TABLE device (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_nickname TEXT, dev_uid TEXT, view_acc TEXT, view_pwd TEXT, lockpass TEXT DEFAULT '', lockpassreq INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public void updateDeviceLockEnableByUID(String uid, int enable)
	{
		ContentValues values = new ContentValues();
		values.put("lockpassreq", enable);
		updateDeviceByUID(uid, values);
	}

	public void updateDeviceLockPassByUID(String uid, String password)
	{
		ContentValues values = new ContentValues();
		values.put("lockpass", password);
		updateDeviceByUID(uid, values);
	}

	public void updateDevicePasswordByUID(String uid, String password)
	{
		ContentValues values = new ContentValues();
		values.put("view_pwd", password);
		updateDeviceByUID(uid, values);
	}

	/**
	 * Opens the database, updates every row whose dev_uid matches exactly (none, one or several),
	 * then closes it. Each public update therefore opens and closes the database on its own.
	 */
	private void updateDeviceByUID(String uid, ContentValues values)
	{
		SQLiteDatabase db = getWritableDatabase();
		// SQLite's default TEXT comparison is case-sensitive, while DeviceScreen matches UIDs
		// ignoring case.
		db.update("device", values, "dev_uid = ?", new String[] { uid });
		db.close();
	}
}
