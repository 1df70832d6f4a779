/*
 * Shows the shared device screen layout with the notification title.
 */
package com.valmefen.ipcmate.smartv;

import com.Yutian.WiFiDoorbell.R;

/**
 * The device's notification screen, opened from AdvanceSetting's row btn_notification.
 */
public class EditNotification extends DeviceScreen
{
	public EditNotification()
	{
		super(R.layout.device_screen, R.string.txt_notification);
	}
}
