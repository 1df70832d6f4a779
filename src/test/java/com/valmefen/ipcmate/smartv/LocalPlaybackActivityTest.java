/*
 * Encodes a real MP4 with jcodec into a temporary folder and plays it in LocalPlaybackActivity,
 * whose package-visible fields are read directly. The tests cover playing to the end (frame size,
 * seek bar length in seconds, elapsed time text), the speed buttons, a snapshot into the SmartV
 * folder, hiding the bars in landscape, and a missing file that is never opened.
 */
package com.valmefen.ipcmate.smartv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.Yutian.WiFiDoorbell.R;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LocalPlaybackActivityTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File video;

	/** A 2-second, 5 frames a second, 64 by 48 MP4. */
	@Before
	public void recordVideo() throws Exception
	{
		// Every data source a MediaPlayer gets here is given an empty MediaInfo, as
		// ShadowMediaPlayer otherwise refuses sources it has no info for.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		video = folder.newFile("record.mp4");
		// At 5 frames a second the 10 frames below last 2 seconds, which is the seek bar max of 2
		// expected later.
		SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(video, 5);
		for(int i = 0; i < 10; i++)
		{
			Picture picture = Picture.create(64, 48, ColorSpace.RGB);
			// Each frame gets its own fill, from -128 for i = 0 up to 52 for i = 9 in steps of 20.
			picture.fill(i * 20 - 128);
			encoder.encodeNativeFrame(picture);
		}
		encoder.finish();
	}

	private static ActivityController<LocalPlaybackActivity> play(File file)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalPlaybackActivity.class).putExtra("file_path", file.getPath());
		return Robolectric.buildActivity(LocalPlaybackActivity.class, intent).setup();
	}

	/** Runs the main looper until the condition holds, for 10 seconds at most. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// 200 rounds of 50 ms give the 10 seconds; idling each round lets work posted from other
		// threads reach the views.
		for(int i = 0; i < 200 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void playsTheFileToItsEnd() throws Exception
	{
		LocalPlaybackActivity activity = play(video).get();
		Set<String> times = new HashSet<String>();
		// Records every time text seen while playing, until mbPlay turns false when playback ends.
		waitFor(() -> {
			times.add(activity.mtvTime.getText().toString());
			return !activity.mbPlay;
		});
		assertEquals(64, activity.mSinglMonitor.mBitmap.getWidth());
		assertEquals(48, activity.mSinglMonitor.mBitmap.getHeight());
		assertEquals(2, activity.mSeekBar.getMax());
		// 00:01 must have shown mid-play, and the time is expected back at 00:00 once playback
		// ends.
		assertTrue(times.contains("00:01"));
		assertEquals("00:00", activity.mtvTime.getText().toString());
	}

	@Test
	public void speedSnapshotAndLandscape() throws Exception
	{
		ActivityController<LocalPlaybackActivity> controller = play(video);
		LocalPlaybackActivity activity = controller.get();
		TextView rate = (TextView)activity.findViewById(R.id.local_playback_playrate_text);
		// Fast from 1X gives 2X, slow gives 1X, and slow again gives -2X, so no 0X or -1X step is
		// expected.
		int[] buttons = { R.id.local_playback_controlbar_fast, R.id.local_playback_controlbar_slow, R.id.local_playback_controlbar_slow };
		String[] rates = { "2X", "1X", "-2X" };
		for(int i = 0; i < buttons.length; i++)
		{
			activity.findViewById(buttons[i]).performClick();
			assertEquals(rates[i], rate.getText().toString());
		}

		// A snapshot needs a decoded frame, so the test waits for the first bitmap.
		waitFor(() -> activity.mSinglMonitor.mBitmap != null);
		activity.findViewById(R.id.local_playback_controlbar_capture).performClick();
		assertEquals(activity.getText(R.string.tips_snapshot_ok), ShadowToast.getTextOfLatestToast());
		// Exactly one file is expected, named SNP_, eight digits, an underscore, six digits, then
		// .jpg.
		String[] snapshots = new File(Environment.getExternalStorageDirectory(), "SmartV").list();
		assertEquals(1, snapshots.length);
		assertTrue(snapshots[0].matches("SNP_\\d{8}_\\d{6}\\.jpg"));

		RuntimeEnvironment.setQualifiers("+land");
		// The land qualifier together with configurationChange delivers the rotation to the
		// running activity, which must then hide its control bar and title.
		controller.configurationChange();
		assertEquals(View.GONE, activity.findViewById(R.id.local_playback_controlbar).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.top_title).getVisibility());
	}

	@Test
	public void aMissingFileDoesNotPlay()
	{
		LocalPlaybackActivity activity = play(new File(folder.getRoot(), "missing.mp4")).get();
		// A handle of 0 is taken to mean no file was opened, and a snapshot then has to report
		// failure.
		assertEquals(0, activity.mFilePlayHandle);
		activity.findViewById(R.id.local_playback_controlbar_capture).performClick();
		assertEquals(activity.getText(R.string.tips_snapshot_failed), ShadowToast.getTextOfLatestToast());
	}
}
