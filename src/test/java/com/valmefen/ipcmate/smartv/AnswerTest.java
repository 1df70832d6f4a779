/*
 * Tests the incoming-call screen Answer, opened with a device's extras while a notification is
 * posted. Dragging the slider far enough right is expected to clear the notifications, start
 * LiveViewActivity with the same extras and finish. Far enough left is expected to finish without
 * starting anything or clearing. A short drag or the back key is expected to do nothing.
 */
package com.valmefen.ipcmate.smartv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.Yutian.WiFiDoorbell.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AnswerTest
{
	private Answer activity;
	private NotificationManager notifications;

	@Before
	public void ring()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Answer.class).putExtra("dev_nickname", "Front door").putExtra("dev_uid", "UID-FRONT")
				.putExtra("dev_uuid", "uuid-1").putExtra("view_pwd", "pwd").putExtra("conn_status", "online").putExtra("camera_channel", 2);
		activity = Robolectric.buildActivity(Answer.class, intent).setup().get();
		notifications = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// This notification lets the tests tell whether answering cleared the notifications.
		notifications.notify(1, new Notification());
	}

	/** Drags the slider's knob from its middle by dx and lets go. */
	private void drag(float dx)
	{
		View slider = activity.findViewById(R.id.slider_layout);
		// Starting from the middle keeps a drag of 0.4 of the width inside the slider in both
		// directions: for a width of 100, x is 50 and the drag ends at 90 or 10.
		float x = slider.getWidth() / 2f, y = slider.getHeight() / 2f;
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y, 0));
		// Idled so anything the slider posted on release has run before the checks.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void answeringOpensTheLiveView()
	{
		// 0.4 of the width must pass the answer point while 0.2 in aShortDragOrBackDoesNothing
		// must not, so the point lies between them.
		drag(activity.findViewById(R.id.slider_layout).getWidth() * 0.4f);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(LiveViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("Front door", started.getStringExtra("dev_nickname"));
		assertEquals("UID-FRONT", started.getStringExtra("dev_uid"));
		assertEquals("uuid-1", started.getStringExtra("dev_uuid"));
		assertEquals("pwd", started.getStringExtra("view_pwd"));
		assertEquals("online", started.getStringExtra("conn_status"));
		assertEquals(2, started.getIntExtra("camera_channel", 0));
		assertTrue(activity.isFinishing());
		// The live view built from these extras must stay open rather than finish at once.
		assertFalse(Robolectric.buildActivity(LiveViewActivity.class, started).setup().get().isFinishing());
	}

	@Test
	public void rejectingOnlyEndsTheCall()
	{
		drag(-activity.findViewById(R.id.slider_layout).getWidth() * 0.4f);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aShortDragOrBackDoesNothing()
	{
		drag(activity.findViewById(R.id.slider_layout).getWidth() * 0.2f);
		// Back must be reported as handled (true) yet leave the screen open.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
