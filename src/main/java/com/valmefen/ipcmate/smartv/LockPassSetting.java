/*
 * Edits the door-lock password and the lock-enable flag for a single device. onCreate finds the
 * device in Main.DeviceList by its UUID and UID, then reads the stored password and flag from the
 * newest "device" row with that UID and sets the toggle from the flag. Pressing OK opens a dialog
 * that asks for the current password. Only if the entry matches does the dialog save the new
 * password and flag through DatabaseManager and close the activity.
 */
package com.valmefen.ipcmate.smartv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.Yutian.WiFiDoorbell.R;

public class LockPassSetting extends Activity implements View.OnClickListener {
	private ToggleButton tgbtn_Enable;
	private EditText edt_lockpass;
	private Button btnOK;
	private ImageButton btnBack;
	private TextView tv_toptitle;

	private DatabaseManager dbmanager;
	private String myInputOldPass;
	private String myLockPass;
	private String myLockNewPass;
	private int myLockEnable;
	private DeviceInfo mDevice = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(this.getText(R.string.dialog_AdvancedSetting));
		setContentView(R.layout.activity_lockpassword);
		
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		String devUUID = bundle.getString("dev_uuid");
		String devUID = bundle.getString("dev_uid");
		int count = Main.DeviceList.size();
		for(int i=0; i<count; i++) {
			DeviceInfo di = Main.DeviceList.get(i);
			// Both ids are compared without regard to case; if nothing matches, mDevice stays
			// null.
			if(devUUID.equalsIgnoreCase(di.UUID) && devUID.equalsIgnoreCase(di.UID)) {
				mDevice = di;
				break;
			}
		}
		
		btnOK = (Button) findViewById(R.id.btn_ok);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		edt_lockpass = (EditText) findViewById(R.id.edt_lockpass);
		tgbtn_Enable = (ToggleButton) findViewById(R.id.toggle_enablelockpass);
		btnOK.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		tv_toptitle = (TextView) findViewById(R.id.top_title_name);
		tv_toptitle.setText(this.getText(R.string.txt_doorlock_setting).toString());

		dbmanager = new DatabaseManager(LockPassSetting.this);
		SQLiteDatabase db = dbmanager.getReadableDatabase();
		// Rows are ordered by _id DESC, so moveToFirst reads the most recently inserted row for
		// this UID.
		Cursor cursor = db.query("device", new String[] { "_id", "dev_uid", "lockpass", "lockpassreq"}, "dev_uid = ?", new String[] { String.valueOf(devUID) }, null, null, "_id DESC");
		if(cursor.getCount() > 0) {
			cursor.moveToFirst();
			myLockPass = cursor.getString(cursor.getColumnIndex("lockpass"));
			myLockEnable = cursor.getInt(cursor.getColumnIndex("lockpassreq"));
		}
		else {
			myLockPass = "";
			myLockEnable = 0;
		}
		cursor.close();
		db.close();

		// Only a stored value of exactly 1 checks the toggle; any other number leaves it off.
		tgbtn_Enable.setChecked(getBoolean(myLockEnable));

		// The keyboard stays hidden until the user taps the password field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			break;
		default:
			break;
		}
		// The back key finishes the activity and then still goes through the default handling.
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			inputOldPassDialog();
			break;
		case R.id.btn_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	public boolean getBoolean(int mEnable) {
		return mEnable == 1;
	}

	private void inputOldPassDialog() {
		final EditText inputOldPass = new EditText(this);
		inputOldPass.setFocusable(true);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getString(R.string.txt_doorlock_password)).setView(inputOldPass).setNegativeButton(this.getString(R.string.cancel), null);
		builder.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				myInputOldPass = inputOldPass.getText().toString();
				if (myInputOldPass.equals(myLockPass)) {
					myLockNewPass = edt_lockpass.getText().toString();
					// A blank new-password field keeps the stored password, so the user can change
					// only the enable flag.
					if (myLockNewPass.length() == 0) {
						myLockNewPass = myLockPass;
					}

					if (tgbtn_Enable.isChecked()) {
						myLockEnable = 1;
					} else {
						myLockEnable = 0;
					}

					// The length check runs after that substitution: a blank field with a stored
					// 8-character password saves, while a 5-character new password shows a
					// warning, writes nothing and leaves the activity open.
					if ((myLockNewPass.length() >= 6) && (myLockNewPass.length() <= 16)) {
						// The flag and the password are written one after the other, and the
						// activity closes only after both calls.
						dbmanager.updateDeviceLockEnableByUID(mDevice.UID, myLockEnable);
						dbmanager.updateDeviceLockPassByUID(mDevice.UID, myLockNewPass);
						LockPassSetting.this.finish();
					} else {
						Main.showAlert(LockPassSetting.this,
								LockPassSetting.this.getText(R.string.tips_warning),
								LockPassSetting.this.getText(R.string.tips_all_field_can_not_empty),
								LockPassSetting.this.getText(R.string.ok));
					}
				} else {
					Toast.makeText(LockPassSetting.this, LockPassSetting.this.getText(R.string.tips_old_password_is_wrong), Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.show();
	}
}
