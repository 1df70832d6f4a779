/*
 * Keeps the latest Firebase instance-ID token. On each refresh, it saves the token in the private
 * "FCM_DATA" preferences and broadcasts it locally under the action "tokenReceiver", so receivers
 * in the same process can pick it up.
 */
package com.valmefen.ipcmate.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.tutk.IOTC.LogTools;

public class FCMIDService extends FirebaseInstanceIdService
{
	@Override
	public void onCreate()
	{
		super.onCreate();

		LogTools.myLogv("== Debug ==", "onCreate: FCM-IID Service Started.");
 	}

	@Override
	public void onTokenRefresh()
	{
		super.onTokenRefresh();

		SharedPreferences pref = getSharedPreferences("FCM_DATA", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		// Get updated InstanceID token.
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		// A null token writes nothing, so earlier FCM_ID and FCM_SUPPORT values stay as they were.
		// The broadcast below still goes out, carrying null under "token".
		if(refreshedToken != null)
		{
			LogTools.myLogv("== Debug ==", "onTokenRefresh: " + refreshedToken);

			editor.putString("FCM_ID", refreshedToken);
			editor.putBoolean("FCM_SUPPORT", true);
		}
		else
			LogTools.myLogv("== Debug ==", "onTokenRefresh: No Token.");

		// apply() writes in the background, so the broadcast is sent without waiting for the
		// preferences to reach storage.
		editor.apply();

		Intent intent = new Intent("tokenReceiver");
		LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this);
		intent.putExtra("token", refreshedToken);
		bManager.sendBroadcast(intent);
	}
}
