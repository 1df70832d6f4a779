/*
 * Shows the shared device screen layout with the camera name title.
 */
package com.valmefen.ipcmate.smartv;

import com.Yutian.WiFiDoorbell.R;

/**
 * The device's name screen, opened from AdvanceSetting's row btn_cameraname.
 */
public class EditPassword extends DeviceScreen
{
	public EditPassword()
	{
		super(R.layout.device_screen, R.string.txt_cameraname);
	}
}
