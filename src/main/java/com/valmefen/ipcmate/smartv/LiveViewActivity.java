/*
 * Shows the shared device screen layout with the live view title.
 */
package com.valmefen.ipcmate.smartv;

import com.Yutian.WiFiDoorbell.R;

/**
 * The device's live view, opened when Answer's call is answered.
 */
public class LiveViewActivity extends DeviceScreen
{
	public LiveViewActivity()
	{
		super(R.layout.device_screen, R.string.txt_liveview);
	}
}
