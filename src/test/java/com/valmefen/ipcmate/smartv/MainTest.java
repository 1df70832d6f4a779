/*
 * Writes device rows straight into the app's SQLite device table through DatabaseManager. It then
 * checks that starting Main loads each row into Main.DeviceList and a matching MyCamera in
 * Main.CameraList, connected on its UID and logged in on channel 0. The static helpers addDevice,
 * readDevice and deviceIntent are shared by the other screen tests to seed a device and open a
 * screen as the app would.
 */
package com.valmefen.ipcmate.smartv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tutk.IOTC.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest
{
	/** Adds a device row as the app keeps it. */
	static void addDevice(String nickname, String uid, String account, String password)
	{
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = new DatabaseManager(context).getWritableDatabase();
		// Only these four columns are set; any other column takes its table default.
		ContentValues values = new ContentValues();
		values.put("dev_nickname", nickname);
		values.put("dev_uid", uid);
		values.put("view_acc", account);
		values.put("view_pwd", password);
		db.insert("device", null, values);
		db.close();
	}

	/** A column of the device row of that uid. */
	static String readDevice(String uid, String column)
	{
		SQLiteDatabase db = new DatabaseManager(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor cursor = db.query("device", new String[] { column }, "dev_uid = ?", new String[] { uid }, null, null, null);
		// The row must exist: with no match the cursor has no first row and getString throws.
		cursor.moveToFirst();
		String value = cursor.getString(0);
		cursor.close();
		db.close();
		return value;
	}

	/** The intent a screen of the first loaded device is opened with, after Main has loaded it. */
	static Intent deviceIntent(Class<?> screen)
	{
		addDevice("Front door", "UID-FRONT", "admin", "front-pwd");
		// Starting Main fills the static DeviceList. The intent's UUID comes from what Main
		// loaded, since addDevice never sets one.
		Robolectric.buildActivity(Main.class).setup();
		DeviceInfo dev = Main.DeviceList.get(0);
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("dev_nickname", dev.NickName).putExtra("dev_uid", dev.UID)
				.putExtra("dev_uuid", dev.UUID).putExtra("view_acc", dev.View_Account).putExtra("view_pwd", dev.View_Password);
	}

	@Test
	public void loadsAndConnectsEveryDevice()
	{
		addDevice("Front door", "UID-FRONT", "admin", "front-pwd");
		addDevice("Back door", "UID-BACK", "guest", "back-pwd");

		Robolectric.buildActivity(Main.class).setup();

		assertEquals(2, Main.DeviceList.size());
		assertEquals(2, Main.CameraList.size());
		String[][] expected = { { "UID-FRONT", "admin", "front-pwd" }, { "UID-BACK", "guest", "back-pwd" } };
		for(int i = 0; i < 2; i++)
		{
			DeviceInfo dev = Main.DeviceList.get(i);
			MyCamera camera = Main.CameraList.get(i);
			// Cameras pair with devices by index and must share the UUID. A session UID shows that
			// connect ran, and a logged-in channel shows that start came after it, as the stub
			// ignores start without a session.
			assertEquals(dev.UUID, camera.getUUID());
			assertEquals(expected[i][0], camera.getUID());
			assertEquals(expected[i][0], camera.getSessionUID());
			assertArrayEquals(new String[] { expected[i][1], expected[i][2] }, camera.getAVChannel(Camera.DEFAULT_AV_CHANNEL));
		}
	}
}
