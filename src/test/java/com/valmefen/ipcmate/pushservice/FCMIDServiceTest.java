/*
 * Starting FCMIDService with the instance-ID event is expected to store a token in the FCM_DATA
 * preferences and set FCM_SUPPORT. It is also expected to send that same token once as a local
 * "tokenReceiver" broadcast, which a receiver registered beforehand collects.
 */
package com.valmefen.ipcmate.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FCMIDServiceTest
{
	@Test
	public void aRefreshedTokenIsKeptAndBroadcast()
	{
		Context context = RuntimeEnvironment.getApplication();
		List<String> received = new ArrayList<String>();
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context c, Intent intent)
			{
				received.add(intent.getStringExtra("token"));
			}
		}, new IntentFilter("tokenReceiver"));

		// startCommand reaches onStartCommand, which in the stub service calls onTokenRefresh;
		// create() alone would not refresh anything.
		Robolectric.buildService(FCMIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
		// LocalBroadcastManager delivers on the main looper, so the receiver runs only once the
		// looper is idled.
		ShadowLooper.idleMainLooper();

		SharedPreferences pref = context.getSharedPreferences("FCM_DATA", Context.MODE_PRIVATE);
		String token = pref.getString("FCM_ID", null);
		assertNotNull(token);
		assertTrue(pref.getBoolean("FCM_SUPPORT", false));
		assertEquals(1, received.size());
		assertEquals(token, received.get(0));
	}
}
