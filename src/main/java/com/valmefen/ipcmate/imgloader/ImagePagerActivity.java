/*
 * Opens on the snapshot path it receives, sets a fixed title, and closes on btn_back, which
 * returns to the list that started it.
 */
package com.valmefen.ipcmate.imgloader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Yutian.WiFiDoorbell.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the snapshot chosen in ImageListActivity (extra current_imgpath) through the image loader.
 */
public class ImagePagerActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager);
		((TextView)findViewById(R.id.top_title_name)).setText(getText(R.string.txt_visitorhistory));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("current_imgpath"), (ImageView)findViewById(R.id.image));
	}
}
