/*
 * Drives the AdvanceSetting screen for one stored device against the Camera stub. The
 * device-dependent rows stay hidden until that camera's device-info reply arrives, and each row
 * starts its screen with the device's extras. Back unregisters the listener. Reconnecting,
 * directly or after a password or Wi-Fi change handed back by EditCamera or EditWifi, reopens the
 * session with the current password. openSettings loads the device through MainTest.deviceIntent,
 * and the helpers check row visibility, the tail of the sent IO controls and the reconnect state.
 */
package com.valmefen.ipcmate.smartv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.Yutian.WiFiDoorbell.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvanceSettingTest
{
	/**
	 * Rows expected GONE until the device-info reply, while the name, door lock and reconnect rows
	 * stay visible throughout.
	 */
	private static final int[] HIDDEN_ROWS = { R.id.btn_password, R.id.btn_videoquality, R.id.btn_notification, R.id.btn_wifi, R.id.btn_devicetone, R.id.btn_upgrade, R.id.btn_about };

	private AdvanceSetting activity;
	private MyCamera camera;

	@Before
	public void openSettings()
	{
		activity = Robolectric.buildActivity(AdvanceSetting.class, MainTest.deviceIntent(AdvanceSetting.class).putExtra("mchannel", 0)).setup().get();
		// Read after setup, because starting Main inside deviceIntent is what fills the static
		// CameraList this screen's camera comes from.
		camera = Main.CameraList.get(0);
	}

	private void assertRowsShown(boolean shown)
	{
		for(int id : HIDDEN_ROWS)
			assertEquals(shown ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
		for(int id : new int[] { R.id.btn_cameraname, R.id.btn_doorlock, R.id.btn_reconnect })
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
	}

	/**
	 * Compares only the last types.length controls, in order: with sent types A, B, C and types
	 * {B, C}, sent.get(1) is checked against B and sent.get(2) against C, and A is ignored.
	 */
	private List<Camera.IOCtrl> sentTypes(int... types)
	{
		List<Camera.IOCtrl> sent = camera.getSentIOCtrls();
		for(int i = 0; i < types.length; i++)
			assertEquals(types[i], sent.get(sent.size() - types.length + i).type);
		return sent;
	}

	/**
	 * After a reconnect the activity must no longer be a listener, the stub session must be open
	 * on the device UID, channel 0 must be logged in with admin and the given password, and the
	 * screen must be finishing.
	 */
	private void assertReconnected(String password)
	{
		assertFalse(camera.getIOTCListeners().contains(activity));
		assertEquals("UID-FRONT", camera.getSessionUID());
		assertArrayEquals(new String[] { "admin", password }, camera.getAVChannel(Camera.DEFAULT_AV_CHANNEL));
		// The stub drops controls on unstarted channels, so seeing these proves the channel was
		// started before they were sent.
		sentTypes(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_AUDIOOUTFORMAT_REQ);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rowsShowOnceItsOwnCameraSendsTheDeviceInfo()
	{
		// Sent while opening; the stub records it only if channel 0 had already been started.
		sentTypes(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ);
		assertRowsShown(false);
		IRegisterIOTCListener listener = camera.getIOTCListeners().get(0);

		// A different Camera object with the same UID must not show the rows, so the screen has to
		// match the sender object, not its UID.
		listener.receiveIOCtrlData(new MyCamera("other", "UID-FRONT", "x"), 0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_RESP, new byte[48]);
		// Idled so any change the listener posted to the main looper has run before the check.
		ShadowLooper.idleMainLooper();
		assertRowsShown(false);

		listener.receiveIOCtrlData(camera, 0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_RESP, new byte[48]);
		ShadowLooper.idleMainLooper();
		assertRowsShown(true);
	}

	@Test
	public void eachRowOpensItsScreenForTheDevice()
	{
		// Each row id paired with the activity class its click must start.
		Object[][] rows = { { R.id.btn_upgrade, UpdateFirmware.class }, { R.id.btn_cameraname, EditPassword.class }, { R.id.btn_password, EditCamera.class },
				{ R.id.btn_wifi, EditWifi.class }, { R.id.btn_videoquality, EditVideoQuality.class }, { R.id.btn_devicetone, DeviceTone.class },
				{ R.id.btn_doorlock, LockPassSetting.class }, { R.id.btn_notification, EditNotification.class }, { R.id.btn_about, AboutDevice.class } };
		for(Object[] row : rows)
		{
			activity.findViewById((Integer)row[0]).performClick();
			// getNextStartedActivity removes the intent it returns, so each round sees only its
			// own row's start.
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(((Class<?>)row[1]).getName(), started.getComponent().getClassName());
			assertEquals(Main.DeviceList.get(0).UUID, started.getStringExtra("dev_uuid"));
			assertEquals("UID-FRONT", started.getStringExtra("dev_uid"));
			assertEquals("front-pwd", started.getStringExtra("view_pwd"));
			assertEquals("Front door", started.getStringExtra("dev_nickname"));
			// The screen opens for that device
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>)row[1], started).setup().get();
			assertFalse(screen.isFinishing());
		}
	}

	@Test
	public void onlyBackLeavesAndLeavingUnregistersTheListener()
	{
		// A key other than back must neither finish the screen nor drop its listener.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(activity.isFinishing());
		assertTrue(camera.getIOTCListeners().contains(activity));

		activity.findViewById(R.id.btn_back).performClick();
		assertFalse(camera.getIOTCListeners().contains(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void reconnectNeedsANetwork()
	{
		ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The active network is saved and then removed so the first click sees none; it is
		// restored before the second click.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.findViewById(R.id.btn_reconnect).performClick();
		assertEquals(activity.getString(R.string.tips_wifi_connect_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		shadowOf(cm).setActiveNetworkInfo(network);
		// Changed only in DeviceList, so the reconnect must take the password from there rather
		// than from the launch intent's front-pwd.
		Main.DeviceList.get(0).View_Password = "changed-pwd";
		activity.findViewById(R.id.btn_reconnect).performClick();
		assertReconnected("changed-pwd");
	}

	private Activity openFromRow(int row, Class<? extends Activity> screen)
	{
		activity.findViewById(row).performClick();
		// Built from the intent that was started for a result, so its result can later be handed
		// back.
		return Robolectric.buildActivity(screen, shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
	}

	private static void fill(Activity screen, int field1, String text1, int field2, String text2)
	{
		((EditText)screen.findViewById(field1)).setText(text1);
		((EditText)screen.findViewById(field2)).setText(text2);
		// Both fields are set before OK, so each call tests one pair of inputs.
		screen.findViewById(R.id.btn_ok).performClick();
	}

	private void handBack(Activity screen)
	{
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// receiveResult finds the request code by an intent equal to the one started, so one
		// naming the same screen class is enough; the screen's result intent then reaches the
		// settings screen as the framework would pass it.
		shadowOf(activity).receiveResult(new Intent(activity, screen.getClass()), Activity.RESULT_OK, shadowOf(screen).getResultIntent());
	}

	@Test
	public void passwordChangedInEditCameraReconnectsWithIt()
	{
		Activity edit = openFromRow(R.id.btn_password, EditCamera.class);
		// An empty old password expects an alert and a wrong one a toast; neither may finish the
		// screen or change the stored view_pwd.
		fill(edit, R.id.edt_oldpwd, "", R.id.edt_newpwd, "new-pwd");
		assertEquals(edit.getText(R.string.tips_all_field_can_not_empty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		fill(edit, R.id.edt_oldpwd, "wrong", R.id.edt_newpwd, "new-pwd");
		assertEquals(edit.getString(R.string.tips_old_password_is_wrong), ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		assertEquals("front-pwd", MainTest.readDevice("UID-FRONT", "view_pwd"));

		fill(edit, R.id.edt_oldpwd, "front-pwd", R.id.edt_newpwd, "new-pwd");
		// Only the right old password sends SETPASSWORD and stores the new one both in the
		// database and in DeviceList.
		sentTypes(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_REQ);
		assertEquals("new-pwd", MainTest.readDevice("UID-FRONT", "view_pwd"));
		assertEquals("new-pwd", Main.DeviceList.get(0).View_Password);
		handBack(edit);
		assertReconnected("new-pwd");
	}

	@Test
	public void wifiChangedInEditWifiReconnects()
	{
		Activity edit = openFromRow(R.id.btn_wifi, EditWifi.class);
		fill(edit, R.id.edt_ssid, "home", R.id.edt_wifipwd, "secret");
		List<Camera.IOCtrl> sent = sentTypes(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETWIFI_REQ);
		// The SSID fills the request from byte 0, so its first byte is the h of home.
		assertEquals('h', sent.get(sent.size() - 1).data[0]);
		handBack(edit);
		// A Wi-Fi change keeps the view password, so the reconnect still logs in with front-pwd.
		assertReconnected("front-pwd");
	}
}
