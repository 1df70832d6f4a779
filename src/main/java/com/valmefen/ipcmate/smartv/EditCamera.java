/*
 * Checks the old password, sends the change to the connected camera when there is one, saves the
 * new password and returns it to the caller.
 */
package com.valmefen.ipcmate.smartv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.Yutian.WiFiDoorbell.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq;
import com.tutk.IOTC.Camera;

/**
 * Changes the device's password, opened from AdvanceSetting's row btn_password. The camera is told,
 * the device row and its DeviceInfo keep the new password, and the result asks AdvanceSetting to
 * reconnect with it.
 */
public class EditCamera extends DeviceScreen implements View.OnClickListener
{
	private EditText edt_oldpwd, edt_newpwd;
	private String mDevPwd;

	public EditCamera()
	{
		super(R.layout.edit_camera, R.string.txt_password);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The current password comes from the caller as the view_pwd extra; the check below
		// compares against it rather than asking the camera.
		mDevPwd = getIntent().getExtras().getString("view_pwd");
		edt_oldpwd = (EditText)findViewById(R.id.edt_oldpwd);
		edt_newpwd = (EditText)findViewById(R.id.edt_newpwd);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		String oldPwd = edt_oldpwd.getText().toString();
		String newPwd = edt_newpwd.getText().toString();
		// Both fields must be filled in; an empty field shows an alert and nothing changes.
		if(oldPwd.length() == 0 || newPwd.length() == 0)
		{
			Main.showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_all_field_can_not_empty), getText(R.string.ok));
			return;
		}
		// The comparison is exact and case-sensitive; a mismatch shows a toast and the screen
		// stays open.
		if(!oldPwd.equals(mDevPwd))
		{
			Toast.makeText(this, getText(R.string.tips_old_password_is_wrong), Toast.LENGTH_SHORT).show();
			return;
		}

		MyCamera camera = findCamera();
		// With no matching camera nothing is sent, but the database and DeviceInfo still change
		// and a reconnect is still requested.
		if(camera != null)
			camera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_REQ, SMsgAVIoctrlSetPasswdReq.parseContent(oldPwd, newPwd));
		// This rewrites view_pwd on every row carrying this UID.
		new DatabaseManager(this).updateDevicePasswordByUID(mDevUID, newPwd);
		DeviceInfo dev = findDevice();
		// Updates the shared DeviceInfo so later screens read the new password without reloading
		// from the database.
		if(dev != null)
			dev.View_Password = newPwd;

		// need_reconnect and dev_newPwd tell the caller to reconnect using the new password.
		Intent data = new Intent();
		data.putExtra("need_reconnect", true);
		data.putExtra("dev_newPwd", newPwd);
		setResult(RESULT_OK, data);
		finish();
	}
}
