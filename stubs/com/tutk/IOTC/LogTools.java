/* Stand-in for the camera maker's P2P SDK (not served): its verbose log call. */
package com.tutk.IOTC;

import android.util.Log;

public class LogTools
{
	public static void myLogv(String tag, String text)
	{
		Log.v(tag, text);
	}
}
