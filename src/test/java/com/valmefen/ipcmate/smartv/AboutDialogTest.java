/*
 * Shows an AboutDialog over a started Main activity and checks that its version field holds the
 * version passed in and that its positive button carries the ok label.
 */
package com.valmefen.ipcmate.smartv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import com.Yutian.WiFiDoorbell.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutDialogTest
{
	@Test
	public void showsTheVersionAndOK()
	{
		AboutDialog dialog = new AboutDialog(Robolectric.buildActivity(Main.class).setup().get(), "About", "1.2.3");
		dialog.show();
		assertTrue(dialog.isShowing());
		assertEquals("1.2.3", ((TextView)dialog.findViewById(R.id.txtVersion)).getText().toString());
		// The dialog's buttons exist only once it is shown, so this must follow show().
		Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(dialog.getContext().getText(R.string.ok), ok.getText());
	}
}
