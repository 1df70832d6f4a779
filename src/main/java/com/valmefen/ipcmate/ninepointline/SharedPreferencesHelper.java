/*
 * Hands out one shared accessor for the private "ninepointline" preferences file, with string
 * reads and writes only.
 */
package com.valmefen.ipcmate.ninepointline;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The pattern lock's preferences file.
 */
public class SharedPreferencesHelper
{
	private static SharedPreferencesHelper sInstance;
	private final Context mContext;
	private final SharedPreferences mPrefs;

	private SharedPreferencesHelper(Context context)
	{
		mContext = context;
		mPrefs = context.getSharedPreferences("ninepointline", Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferencesHelper getInstance(Context context)
	{
		// Contexts are compared by reference, so any Context other than the last one passed in
		// makes a new helper; every helper still opens the same file.
		if(sInstance == null || sInstance.mContext != context)
			sInstance = new SharedPreferencesHelper(context);
		return sInstance;
	}

	public String getString(String key, String defValue)
	{
		return mPrefs.getString(key, defValue);
	}

	public void putString(String key, String value)
	{
		// apply() updates the in-memory values at once and writes them to disk in the background,
		// so a getString right after this sees the new value.
		mPrefs.edit().putString(key, value).apply();
	}
}
