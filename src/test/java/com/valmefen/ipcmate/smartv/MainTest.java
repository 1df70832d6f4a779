package com.valmefen.ipcmate.smartv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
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
		ContentValues values = new ContentValues();
		values.put("dev_nickname", nickname);
		values.put("dev_uid", uid);
		values.put("view_acc", account);
		values.put("view_pwd", password);
		db.insert("device", null, values);
		db.close();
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
			assertEquals(dev.UUID, camera.getUUID());
			assertEquals(expected[i][0], camera.getUID());
			assertEquals(expected[i][0], camera.getSessionUID());
			assertArrayEquals(new String[] { expected[i][1], expected[i][2] }, camera.getAVChannel(Camera.DEFAULT_AV_CHANNEL));
		}
	}
}
