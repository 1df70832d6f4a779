/*
 * Incoming-call screen for one device. It reads the device identifiers from the launching intent
 * and gives a Handler to the slider view. When a message arrives, MSG_LOCK_ANSWER clears
 * notifications and opens live view, while MSG_LOCK_REJECT does nothing else. Either way the
 * screen finishes, and the back key is swallowed.
 */
package com.valmefen.ipcmate.smartv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.Yutian.WiFiDoorbell.R;

public class Answer extends Activity
{
	private static final int REQUEST_CODE_CAMERA_VIEW = 1;

	private String mDevName, mDevUID, mDevUUID, mDevPwd, mConnStatus;
	private int mSelectedChannel;
	private NotificationManager mNotifMan;
	
	private static String TAG = "AnswerCall";
	private AnswerWaitSlider sliderLayout = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The empty string is immediately replaced by the "conn_status" extra, which is null if
		// the intent lacks it.
		mConnStatus = "";
		mNotifMan = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

		Bundle bundle = this.getIntent().getExtras();
		mDevName =  bundle.getString("dev_nickname");
		mDevUID  =  bundle.getString("dev_uid");
		mDevUUID =  bundle.getString("dev_uuid");
		mDevPwd  =  bundle.getString("view_pwd");	
		mConnStatus = bundle.getString("conn_status");
		mSelectedChannel = bundle.getInt("camera_channel");
		
		setContentView(R.layout.answer);
		initViews();
		
		// This must follow initViews, because sliderLayout is null until findViewById assigns it.
		sliderLayout.setMainHandler(mHandler);
	}

	ImageView imgview_redbig;
	private void initViews() 
	{
		sliderLayout = (AnswerWaitSlider) findViewById(R.id.slider_layout);
		imgview_redbig = (ImageView) findViewById(R.id.wait_red_big);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Log.i(TAG, "handleMessage :  #### ");
			
			// The identifiers are repacked under the same keys they arrived with, so
			// LiveViewActivity receives the same set.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("dev_uuid", mDevUUID);
			bundle.putString("dev_uid", mDevUID);
			bundle.putString("dev_nickname", mDevName);
			bundle.putInt("camera_channel", mSelectedChannel);
			bundle.putString("view_pwd", mDevPwd);
			bundle.putString("conn_status", mConnStatus);
			
			switch(msg.what)
			{
			case MSG_LOCK_ANSWER:
				// Clears every notification this app has posted before live view opens.
				mNotifMan.cancelAll();
				
				intent.putExtras(bundle);
				intent.setClass(Answer.this, LiveViewActivity.class);
				Answer.this.startActivityForResult(intent, REQUEST_CODE_CAMERA_VIEW);
				break;
			
			case MSG_LOCK_REJECT:
				break;
			}
			
			// Runs for every message, including unknown what values, so this screen closes whether
			// the call was answered or rejected.
			finish();		
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{		
		// Returns true for the back key, consuming it so the user must use the slider. All other
		// keys go to the default handling.
		return (event.getKeyCode()==KeyEvent.KEYCODE_BACK)?true:super.onKeyDown(keyCode, event);
	}
	
	public static final int MSG_LOCK_ANSWER = 0;
	public static final int MSG_LOCK_REJECT = 1;
	
}
