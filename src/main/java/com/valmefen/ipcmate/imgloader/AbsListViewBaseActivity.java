/*
 * Gives each list screen the process-wide image loader singleton at construction and a listView
 * field, which stays null until a subclass assigns it.
 */
package com.valmefen.ipcmate.imgloader;

import android.app.Activity;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the screens that show images in a list through the image loader.
 */
public abstract class AbsListViewBaseActivity extends Activity
{
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected AbsListView listView;
}
