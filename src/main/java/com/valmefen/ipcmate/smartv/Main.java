/*
 * On launch it rebuilds the shared lists from the device table and starts a connection for each
 * camera. It also offers a one-button alert used by the device screens.
 */
package com.valmefen.ipcmate.smartv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.tutk.IOTC.Camera;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The launcher. It loads every device row into DeviceList and one camera per device into
 * CameraList, both with the same UUID, and connects each camera. The other screens find their
 * device and camera in these lists.
 */
public class Main extends Activity
{
	/**
	 * Static and public, shared by every screen; cleared and refilled on each Main.onCreate, so
	 * entries found earlier refer to the previous load.
	 */
	public static List<DeviceInfo> DeviceList = new ArrayList<DeviceInfo>();
	public static List<MyCamera> CameraList = new ArrayList<MyCamera>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initCameraList();
	}

	private void initCameraList()
	{
		DeviceList.clear();
		CameraList.clear();

		SQLiteDatabase db = new DatabaseManager(this).getReadableDatabase();
		// Ordered by _id, so both lists keep insertion order; the lock columns are not read here.
		Cursor cursor = db.query("device", new String[] { "_id", "dev_nickname", "dev_uid", "view_acc", "view_pwd" }, null, null, null, null, "_id");
		while(cursor.moveToNext())
		{
			// A random UUID per load pairs this DeviceInfo with the camera created next; it is
			// never written back to the table.
			DeviceInfo dev = new DeviceInfo(cursor.getLong(0), UUID.randomUUID().toString(), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
			MyCamera camera = new MyCamera(dev.UUID, dev.UID, dev.View_Password);
			DeviceList.add(dev);
			CameraList.add(camera);

			// Connects with the UID and then starts the default AV channel with the stored account
			// and password.
			camera.connect(dev.UID);
			camera.start(Camera.DEFAULT_AV_CHANNEL, dev.View_Account, dev.View_Password);
		}
		cursor.close();
		db.close();
	}

	public static void showAlert(Context context, CharSequence title, CharSequence message, CharSequence btnTitle)
	{
		// A null listener means the button simply dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(btnTitle, null).show();
	}
}
