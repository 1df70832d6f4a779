/*
 * Shows the shared device screen layout with the upgrade title.
 */
package com.valmefen.ipcmate.smartv;

import com.Yutian.WiFiDoorbell.R;

/**
 * The device's firmware screen, opened from AdvanceSetting's row btn_upgrade.
 */
public class UpdateFirmware extends DeviceScreen
{
	public UpdateFirmware()
	{
		super(R.layout.device_screen, R.string.txt_upgrade);
	}
}
