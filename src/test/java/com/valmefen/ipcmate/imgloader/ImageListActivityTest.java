/*
 * Runs ImageListActivity under Robolectric against a temporary folder. It checks how snapshots are
 * grouped into day rows and ordered, that a tap opens ImagePagerActivity with the file URI, and
 * that a confirmed long press deletes the file and its row.
 */
package com.valmefen.ipcmate.imgloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Yutian.WiFiDoorbell.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageListActivityTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ImageListActivity activity;
	private ListView list;

	private void open()
	{
		// The temporary folder becomes the images_path extra, so each test controls exactly which
		// files the list sees.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageListActivity.class).putExtra("images_path", folder.getRoot().getPath());
		activity = Robolectric.buildActivity(ImageListActivity.class, intent).setup().get();
		list = (ListView)activity.findViewById(R.id.imglist);
	}

	/** The text a row shows: a day's title, or a snapshot's time. */
	private String row(int position)
	{
		View view = list.getAdapter().getView(position, null, list);
		// Day rows are told apart by having itemTitle; snapshot rows show their time in textDate.
		return ((TextView)view.findViewById(view.findViewById(R.id.itemTitle) != null ? R.id.itemTitle : R.id.textDate)).getText().toString();
	}

	@Test
	public void snapshotsNewestDayFirstUnderTheirDays() throws Exception
	{
		// Three names follow the snapshot pattern across two days, with one .png among them; the
		// last name does not follow it and must not appear.
		for(String name : new String[] { "VST_20261214_101500.jpg", "VST_20261215_083000.png", "VST_20261215_120000.jpg", "other.jpg" })
			folder.newFile(name);
		open();

		// Expected order: the newer day first, later times first within a day, the .png included
		// and the unmatched file left out.
		String[] rows = { "2026-12-15", "12:00:00", "08:30:00", "2026-12-14", "10:15:00" };
		assertEquals(rows.length, list.getAdapter().getCount());
		for(int i = 0; i < rows.length; i++)
			assertEquals(rows[i], row(i));

		// Row 1 is the first snapshot under the newest day title.
		shadowOf(list).performItemClick(1);
		Intent pager = shadowOf(activity).getNextStartedActivity();
		String path = "file://" + folder.getRoot().getPath() + "/VST_20261215_120000.jpg";
		assertEquals(path, pager.getStringExtra("current_imgpath"));
		// Starting the pager with that intent must not finish it straight away.
		assertFalse(Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get().isFinishing());

		// A long press on row 1 brings up a confirmation dialog, and its positive button carries
		// out the deletion.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		((AlertDialog)ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main looper so the deletion and list refresh have happened
		// before the checks.
		ShadowLooper.idleMainLooper();
		assertFalse(new File(folder.getRoot(), "VST_20261215_120000.jpg").exists());
		// Only the snapshot row goes; its day title stays because another snapshot from that day
		// remains.
		assertEquals(rows.length - 1, list.getAdapter().getCount());
		assertEquals("08:30:00", row(1));
	}

	@Test
	public void anEmptyFolderListsNothing()
	{
		// With no files, not even day titles are shown.
		open();
		assertEquals(0, list.getAdapter().getCount());
	}
}
