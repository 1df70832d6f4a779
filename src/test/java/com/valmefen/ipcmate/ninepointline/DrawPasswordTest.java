/*
 * Drives DrawPassword's pattern view with synthetic touches and checks the stored preferences, the
 * activity result and the error flag.
 */
package com.valmefen.ipcmate.ninepointline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.Yutian.WiFiDoorbell.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawPasswordTest
{
	/**
	 * The digest DrawPassword is expected to store after the pattern 0, 1, 2, 4 is drawn.
	 */
	private static final String MD5_0124 = "a4bab3ce420ea5342f99b468206738eb";

	/** Draws a pattern through the given points (0 to 8, row by row) with one finger. */
	private static LocusPassWordView draw(Activity activity, int... points)
	{
		LocusPassWordView view = (LocusPassWordView)activity.findViewById(R.id.mPassWordView);
		// Repeats LocusPassWordView's layout arithmetic so that each touch lands on a point's
		// centre.
		float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
		for(int i = 0; i < points.length; i++)
		{
			float x = (view.getWidth() - 3 * cell) / 2 + cell * (points[i] % 3 + 0.5f), y = (view.getHeight() - 3 * cell) / 2 + cell * (points[i] / 3 + 0.5f);
			// The first point gets DOWN and later points get MOVE, each with event time i; UP
			// follows at the last point's position.
			view.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if(i == points.length - 1)
				view.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_UP, x, y, 0));
		}
		return view;
	}

	private static SharedPreferences prefs()
	{
		// The same file name SharedPreferencesHelper opens.
		return RuntimeEnvironment.getApplication().getSharedPreferences("ninepointline", Context.MODE_PRIVATE);
	}

	@Test
	public void theFirstPatternIsSaved()
	{
		Activity activity = Robolectric.buildActivity(DrawPassword.class).setup().get();
		draw(activity, 0, 1, 2, 4);
		// With nothing stored yet, the first pattern is saved and the activity finishes with
		// RESULT_OK.
		assertEquals(MD5_0124, prefs().getString("password", ""));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());

		// A later draw is checked against it, not saved over it
		draw(activity, 0, 4, 8);
		assertEquals(MD5_0124, prefs().getString("password", ""));
	}

	@Test
	public void onlyTheSavedPatternUnlocks()
	{
		// commit writes synchronously, so the stored pattern exists before the activity starts.
		prefs().edit().putString("password", MD5_0124).commit();
		Activity activity = Robolectric.buildActivity(DrawPassword.class).setup().get();

		LocusPassWordView view = draw(activity, 0, 4, 8);
		// A wrong pattern sets the error flag and leaves the activity open.
		assertTrue(view.mError);
		assertFalse(activity.isFinishing());

		draw(activity, 0, 1, 2, 4);
		// The next ACTION_DOWN clears the error before the correct pattern unlocks.
		assertFalse(view.mError);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
