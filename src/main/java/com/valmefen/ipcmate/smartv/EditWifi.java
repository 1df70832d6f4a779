/*
 * Sends a new Wi-Fi name and password to the device's camera and asks the caller to reconnect.
 */
package com.valmefen.ipcmate.smartv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.Yutian.WiFiDoorbell.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq;
import com.tutk.IOTC.Camera;

/**
 * Moves the device to another Wi-Fi network, opened from AdvanceSetting's row btn_wifi. The camera
 * is told, and the result asks AdvanceSetting to reconnect.
 */
public class EditWifi extends DeviceScreen implements View.OnClickListener
{
	private EditText edt_ssid, edt_wifipwd;

	public EditWifi()
	{
		super(R.layout.edit_wifi, R.string.txt_wifi);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		edt_ssid = (EditText)findViewById(R.id.edt_ssid);
		edt_wifipwd = (EditText)findViewById(R.id.edt_wifipwd);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		String ssid = edt_ssid.getText().toString();
		// Only the network name is required; the Wi-Fi password may be empty, for example for an
		// open network.
		if(ssid.length() == 0)
		{
			Main.showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_all_field_can_not_empty), getText(R.string.ok));
			return;
		}

		MyCamera camera = findCamera();
		// With no matching camera nothing is sent, yet the result below still requests a
		// reconnect.
		if(camera != null)
			camera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETWIFI_REQ, SMsgAVIoctrlSetWifiReq.parseContent(ssid, edt_wifipwd.getText().toString()));

		Intent data = new Intent();
		data.putExtra("need_reconnect", true);
		setResult(RESULT_OK, data);
		finish();
	}
}
