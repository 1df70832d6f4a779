/*
 * Shows the shared device screen layout with the about title.
 */
package com.valmefen.ipcmate.smartv;

import com.Yutian.WiFiDoorbell.R;

/**
 * The device's about screen, opened from AdvanceSetting's row btn_about.
 */
public class AboutDevice extends DeviceScreen
{
	public AboutDevice()
	{
		super(R.layout.device_screen, R.string.txt_about);
	}
}
