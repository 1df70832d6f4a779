/*
 * Tests LockPassSetting for a device whose lock password and enable flag are stored before the
 * screen opens. A change needs the old password typed into a dialog; the screen then stores the
 * new password and the toggle state as lockpassreq and finishes. A wrong old password or a short
 * new one leaves the row unchanged.
 */
package com.valmefen.ipcmate.smartv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.Yutian.WiFiDoorbell.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockPassSettingTest
{
	private LockPassSetting activity;

	@Before
	public void openWithALock()
	{
		// deviceIntent must run first, because it inserts the UID-FRONT row that the two updates
		// below write to; both are done before setup so the screen reads them when it is created.
		Intent intent = MainTest.deviceIntent(LockPassSetting.class);
		DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
		db.updateDeviceLockPassByUID("UID-FRONT", "old-lock");
		db.updateDeviceLockEnableByUID("UID-FRONT", 1);
		activity = Robolectric.buildActivity(LockPassSetting.class, intent).setup().get();
	}

	/** Types the new password, presses OK and answers the dialog with the old one. */
	private void change(String newPassword, String oldPassword)
	{
		((EditText)activity.findViewById(R.id.edt_lockpass)).setText(newPassword);
		activity.findViewById(R.id.btn_ok).performClick();
		AlertDialog dialog = (AlertDialog)ShadowAlertDialog.getLatestDialog();
		((EditText)shadowOf(dialog).getView()).setText(oldPassword);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idled so anything the dialog's button posted has run before the checks.
		ShadowLooper.idleMainLooper();
	}

	private static void assertRow(String lockpass, String lockpassreq)
	{
		assertEquals(lockpass, MainTest.readDevice("UID-FRONT", "lockpass"));
		assertEquals(lockpassreq, MainTest.readDevice("UID-FRONT", "lockpassreq"));
	}

	@Test
	public void theOldPasswordChangesTheLock()
	{
		ToggleButton toggle = (ToggleButton)activity.findViewById(R.id.toggle_enablelockpass);
		assertTrue(toggle.isChecked());
		toggle.setChecked(false);
		// A 16-character new password is accepted while the 5-character "short" is refused, so the
		// minimum length lies between.
		change("new-lock-16-char", "old-lock");
		// The unchecked toggle is stored as "0" in lockpassreq.
		assertRow("new-lock-16-char", "0");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aWrongOldPasswordOrAShortNewOneChangesNothing()
	{
		change("new-lock", "wrong");
		assertEquals(activity.getText(R.string.tips_old_password_is_wrong), ShadowToast.getTextOfLatestToast());
		assertRow("old-lock", "1");

		change("short", "old-lock");
		// A too-short new password is expected to raise the same alert as an empty field.
		assertEquals(activity.getText(R.string.tips_all_field_can_not_empty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertRow("old-lock", "1");
		assertFalse(activity.isFinishing());
	}
}
