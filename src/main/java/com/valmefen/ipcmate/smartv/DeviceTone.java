/*
 * Shows the shared device screen layout with the tone title.
 */
package com.valmefen.ipcmate.smartv;

import com.Yutian.WiFiDoorbell.R;

/**
 * The device's tone screen, opened from AdvanceSetting's row btn_devicetone.
 */
public class DeviceTone extends DeviceScreen
{
	public DeviceTone()
	{
		super(R.layout.device_screen, R.string.txt_devicetone);
	}
}
