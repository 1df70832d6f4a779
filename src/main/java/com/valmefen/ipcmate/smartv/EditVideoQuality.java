/*
 * Shows the shared device screen layout with the video quality title.
 */
package com.valmefen.ipcmate.smartv;

import com.Yutian.WiFiDoorbell.R;

/**
 * The device's video quality screen, opened from AdvanceSetting's row btn_videoquality.
 */
public class EditVideoQuality extends DeviceScreen
{
	public EditVideoQuality()
	{
		super(R.layout.device_screen, R.string.txt_videoquality);
	}
}
