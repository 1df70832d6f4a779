/*
 * Sets up a device screen from the subclass's layout and title. It reads the identifying extras
 * and offers lookups that pair this screen with its entries in Main's shared lists.
 */
package com.valmefen.ipcmate.smartv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Yutian.WiFiDoorbell.R;

/**
 * Base of the screens opened for one device with the extras dev_nickname, dev_uid and dev_uuid:
 * the title bar with the screen's own title, the device's nickname, and btn_back closing it.
 */
public abstract class DeviceScreen extends Activity
{
	/**
	 * Supplied by each subclass constructor and used only in onCreate, so subclasses customise the
	 * screen without overriding it.
	 */
	private final int mLayoutId;
	private final int mTitleId;
	protected String mDevUID, mDevUUID;

	protected DeviceScreen(int layoutId, int titleId)
	{
		mLayoutId = layoutId;
		mTitleId = titleId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(mLayoutId);

		// The extras are required: without them getExtras returns null and the reads below throw.
		Bundle bundle = getIntent().getExtras();
		mDevUID = bundle.getString("dev_uid");
		mDevUUID = bundle.getString("dev_uuid");
		((TextView)findViewById(R.id.top_title_name)).setText(getText(mTitleId));
		((TextView)findViewById(R.id.txt_nickname)).setText(bundle.getString("dev_nickname"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/** This device's camera in Main.CameraList, or null. */
	protected MyCamera findCamera()
	{
		for(MyCamera camera : Main.CameraList)
		{
			// Both UUID and UID must match, ignoring case, and the first match wins; the lookup
			// runs after onCreate, once mDevUUID and mDevUID are set.
			if(mDevUUID.equalsIgnoreCase(camera.getUUID()) && mDevUID.equalsIgnoreCase(camera.getUID()))
				return camera;
		}
		return null;
	}

	/** This device in Main.DeviceList, or null. */
	protected DeviceInfo findDevice()
	{
		for(DeviceInfo dev : Main.DeviceList)
		{
			// The same pairing as findCamera, so both lookups resolve to the entries Main created
			// together.
			if(mDevUUID.equalsIgnoreCase(dev.UUID) && mDevUID.equalsIgnoreCase(dev.UID))
				return dev;
		}
		return null;
	}
}
