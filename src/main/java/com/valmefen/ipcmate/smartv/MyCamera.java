/*
 * Extends the library Camera with the device's UUID and UID, which DeviceScreen uses to match it,
 * plus a password field that setPassword replaces.
 */
package com.valmefen.ipcmate.smartv;

import com.tutk.IOTC.Camera;

/**
 * The camera of one device, known by the device's UUID and UID.
 */
public class MyCamera extends Camera
{
	private final String mUUID;
	private final String mUID;
	private String mPassword;

	public MyCamera(String uuid, String uid, String password)
	{
		mUUID = uuid;
		mUID = uid;
		mPassword = password;
	}

	public String getUUID()
	{
		return mUUID;
	}

	public String getUID()
	{
		return mUID;
	}

	public void setPassword(String password)
	{
		mPassword = password;
	}
}
