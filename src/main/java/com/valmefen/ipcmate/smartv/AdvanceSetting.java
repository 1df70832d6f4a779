/*
 * Settings menu for one camera. It picks that camera's DeviceInfo and MyCamera from the shared
 * Main lists by matching both UID and UUID, then asks the camera for its device info. Until the
 * answer arrives, most rows stay hidden. Each row opens another screen, passing the device
 * identifiers as extras. The reconnect row, and a positive result from the WiFi or password
 * screen, tear down and rebuild the camera session and then close this screen. IO-control replies
 * reach the UI through a Handler that receives messages from the listener callback.
 */
package com.valmefen.ipcmate.smartv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Yutian.WiFiDoorbell.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.LogTools;
import com.tutk.IOTC.Packet;

import java.io.File;
import java.io.FilenameFilter;

public class AdvanceSetting extends Activity implements OnClickListener, IRegisterIOTCListener
{
	/**
	 * onActivityResult uses these codes to tell a returning password screen from a returning WiFi
	 * screen, so the two values only need to differ.
	 */
	private static final int REQUEST_CODE_CHANGE_PASSWORD = 4;
	private static final int REQUEST_CODE_CHANGE_SETTING = 5;
	/**
	 * Matches on the file name suffix and is case-sensitive, so "a.jpg" passes and "a.JPG" does
	 * not.
	 */
	private static final FilenameFilter IMAGE_FILTER = new FilenameFilter()
	{
		
		@Override
		public boolean accept(File dir, String filename)
		{
			if(filename.endsWith(".jpg") || filename.endsWith(".png"))
				return true;
			else
				return false;
		}
	};
	/**
	 * Same suffix test for video names: "clip.mp4" and "rec.264" pass, "clip.MP4" does not.
	 */
	private static final FilenameFilter VIDEO_FILTER = new FilenameFilter()
	{
		@Override
		public boolean accept(File dir, String filename)
		{
			if(filename.endsWith(".264") || filename.endsWith(".mp4"))
				return true;
			else
				return false;
		}
	};
	
	/**
	 * All five strings are copied from the launching intent in onCreate and passed on to the child
	 * screens. mDevAcc and mDevPwd are also reused to restart the session after a WiFi change.
	 */
	private String mDevName, mDevUID, mDevUUID, mDevAcc, mDevPwd;
	private RelativeLayout btn_cameraname, btn_videoquality, btn_password, btn_lockpass, btn_wifi, btn_devicetone, btn_reconnect, btn_about, btn_notification, btn_upgrade;
	private int mSelectedChannel;
	
	private MyCamera mCamera = null;
	private DeviceInfo mDevice = null;
	private ProgressDialog mLoadingDialog;

	private TextView tv_toptitle;
	private ImageButton btn_back;
	
	//TF card information
	private int mTotalSize = -1;

	/**
	 * Turns true only when a device-info reply has been handled. Nothing in this class resets it.
	 */
	private boolean devOnline = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_settings);
		
		// The intent must carry extras, and dev_uuid and dev_uid must be present: equalsIgnoreCase
		// is called on both below, so a missing value throws.
		Bundle bundle = this.getIntent().getExtras();
		mDevName = bundle.getString("dev_nickname");
		mDevUID = bundle.getString("dev_uid");
		mDevUUID = bundle.getString("dev_uuid");
		mDevAcc = bundle.getString("view_acc");
		mDevPwd = bundle.getString("view_pwd");
		mSelectedChannel = bundle.getInt("mchannel");

		// The first entry matching both identifiers wins. With no match, mDevice stays null, and
		// the reconnect branch of onClick then dereferences it.
		for(DeviceInfo dev : Main.DeviceList)
		{
			if(mDevUUID.equalsIgnoreCase(dev.UUID) && mDevUID.equalsIgnoreCase(dev.UID))
			{
				mDevice = dev;
				break;
			}
		}
		
		// With no matching camera, mCamera stays null: no listener is registered, no request is
		// sent, and the rows hidden below never reappear.
		for(MyCamera camera : Main.CameraList)
		{
			if(mDevUUID.equalsIgnoreCase(camera.getUUID()) && mDevUID.equalsIgnoreCase(camera.getUID()))
			{
				mCamera = camera;
				// The back key, the back button and the reconnect paths unregister this listener before leaving.
				mCamera.registerIOTCListener(this);
				break;
			}
		}
		
		btn_cameraname = (RelativeLayout)findViewById(R.id.btn_cameraname);
		btn_videoquality = (RelativeLayout)findViewById(R.id.btn_videoquality);
		btn_notification = (RelativeLayout)findViewById(R.id.btn_notification);
		btn_lockpass = (RelativeLayout)findViewById(R.id.btn_doorlock);
	
		btn_password = (RelativeLayout)findViewById(R.id.btn_password);
		btn_wifi = (RelativeLayout)findViewById(R.id.btn_wifi);
		btn_devicetone = (RelativeLayout)findViewById(R.id.btn_devicetone);
		btn_about = (RelativeLayout)findViewById(R.id.btn_about);
		btn_upgrade = (RelativeLayout)findViewById(R.id.btn_upgrade);
		btn_reconnect = (RelativeLayout)findViewById(R.id.btn_reconnect);
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		
		// Every row shares this activity as its listener, and onClick tells them apart by view id.
		btn_cameraname.setOnClickListener(this);
		btn_videoquality.setOnClickListener(this);
		btn_notification.setOnClickListener(this);
		btn_lockpass.setOnClickListener(this);
		btn_wifi.setOnClickListener(this);
		btn_devicetone.setOnClickListener(this);
		btn_about.setOnClickListener(this);
		btn_password.setOnClickListener(this);
		btn_upgrade.setOnClickListener(this);
		btn_reconnect.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		
		// These seven rows depend on the device answering. The camera-name, door-lock, reconnect
		// and back controls stay usable even when the camera is offline.
		btn_password.setVisibility(View.GONE);
		btn_videoquality.setVisibility(View.GONE);
		btn_notification.setVisibility(View.GONE);
		btn_wifi.setVisibility(View.GONE);
		btn_devicetone.setVisibility(View.GONE);
		btn_upgrade.setVisibility(View.GONE);
		btn_about.setVisibility(View.GONE);

		tv_toptitle = (TextView)findViewById(R.id.top_title_name);
		tv_toptitle.setText(getText(R.string.dialog_AdvancedSetting).toString());

		// The hidden items are shown once the device info response arrives
		if(mCamera != null)
		{
			mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, SMsgAVIoctrlDeviceInfoReq.parseContent());
		}
	}

	@Override
	public void onClick(View v)
	{		
		// A fresh bundle is built on each click, and each case copies its own subset of keys. For
		// example, the upgrade, camera-name and about rows leave out view_acc.
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		
		switch (v.getId())
		{
		case R.id.btn_upgrade:
			bundle.putString("dev_uuid", mDevUUID);
			bundle.putString("dev_uid", mDevUID);
			bundle.putString("view_pwd", mDevPwd);
			bundle.putString("dev_nickname", mDevName);
			intent.putExtras(bundle);
			intent.setClass(AdvanceSetting.this, UpdateFirmware.class);
			startActivity(intent);
			break;

		// The camera-name row opens EditPassword as a plain activity, so nothing comes back to
		// onActivityResult from it.
		case R.id.btn_cameraname:
			bundle.putString("dev_uuid", mDevUUID);
			bundle.putString("dev_uid", mDevUID);
			bundle.putString("view_pwd", mDevPwd);
			bundle.putString("dev_nickname", mDevName);
			intent.putExtras(bundle);
			intent.setClass(AdvanceSetting.this, EditPassword.class);
			startActivity(intent);
			break;

		case R.id.btn_password:
			bundle.putString("dev_uuid", mDevUUID);
			bundle.putString("dev_uid", mDevUID);
			bundle.putString("view_pwd", mDevPwd);
			bundle.putString("dev_nickname", mDevName);
			intent.putExtras(bundle);
			intent.setClass(AdvanceSetting.this, EditCamera.class);
			// The result returns to onActivityResult under REQUEST_CODE_CHANGE_PASSWORD and may
			// carry a new password.
			startActivityForResult(intent, REQUEST_CODE_CHANGE_PASSWORD);
			break;

		case R.id.btn_wifi:
			bundle.putString("dev_uuid", mDevUUID);
			bundle.putString("dev_uid", mDevUID);
			bundle.putString("view_acc", mDevAcc);
			bundle.putString("view_pwd", mDevPwd);
			bundle.putString("dev_nickname", mDevName);
			intent.putExtras(bundle);
			intent.setClass(AdvanceSetting.this, EditWifi.class);
			// The result returns under REQUEST_CODE_CHANGE_SETTING and says whether the session
			// must be rebuilt.
			startActivityForResult(intent, REQUEST_CODE_CHANGE_SETTING);
			break;

		case R.id.btn_videoquality:
			bundle.putString("dev_uuid", mDevUUID);
			bundle.putString("dev_uid", mDevUID);
			bundle.putString("view_acc", mDevAcc);
			bundle.putString("view_pwd", mDevPwd);
			bundle.putString("dev_nickname", mDevName);
			intent.putExtras(bundle);
			intent.setClass(AdvanceSetting.this, EditVideoQuality.class);
			startActivity(intent);
			break;

		case R.id.btn_devicetone:
			bundle.putString("dev_uuid", mDevUUID);
			bundle.putString("dev_uid", mDevUID);
			bundle.putString("view_acc", mDevAcc);
			bundle.putString("view_pwd", mDevPwd);
			bundle.putString("dev_nickname", mDevName);
			intent.putExtras(bundle);
			intent.setClass(AdvanceSetting.this, DeviceTone.class);
			startActivity(intent);			
			break;
			
		case R.id.btn_doorlock:
			bundle.putString("dev_uuid", mDevUUID);
			bundle.putString("dev_uid", mDevUID);
			bundle.putString("view_acc", mDevAcc);
			bundle.putString("view_pwd", mDevPwd);
			bundle.putString("dev_nickname", mDevName);
			intent.putExtras(bundle);
			intent.setClass(AdvanceSetting.this, LockPassSetting.class);
			startActivity(intent);			
			break;
			
		case R.id.btn_notification:
			bundle.putString("dev_uuid", mDevUUID);
			bundle.putString("dev_uid", mDevUID);
			bundle.putString("view_acc", mDevAcc);
			bundle.putString("view_pwd", mDevPwd);
			bundle.putString("dev_nickname", mDevName);
			intent.putExtras(bundle);
			intent.setClass(AdvanceSetting.this, EditNotification.class);
			startActivity(intent);
			
			break;

		case R.id.btn_about:
			bundle.putString("dev_uuid", mDevUUID);
			bundle.putString("dev_uid", mDevUID);
			bundle.putString("view_pwd", mDevPwd);
			bundle.putString("dev_nickname", mDevName);
			intent.putExtras(bundle);
			intent.setClass(AdvanceSetting.this, AboutDevice.class);
			startActivity(intent);
			break;
		
		case R.id.btn_reconnect:
			// Runs only when a camera was found and some network is active; otherwise the toast is
			// shown. The listener is removed first so no callbacks reach this finishing screen.
			// Then the channel is stopped, the session disconnected, reconnected by UID, and the
			// channel restarted with the stored view account and password. Finally, the
			// device-info, supported-stream and audio-format requests are queued.
			if(mCamera != null && isNetworkAvailable() == true)
			{
				mCamera.unregisterIOTCListener(AdvanceSetting.this);
				mCamera.stop(Camera.DEFAULT_AV_CHANNEL);
				mCamera.disconnect();
				mCamera.connect(mDevice.UID);
				mCamera.start(Camera.DEFAULT_AV_CHANNEL, mDevice.View_Account, mDevice.View_Password);
				mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, SMsgAVIoctrlDeviceInfoReq.parseContent());
				mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ, SMsgAVIoctrlGetSupportStreamReq.parseContent());
				mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_AUDIOOUTFORMAT_REQ, SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
				// The screen closes right after queuing the requests, so their replies are not
				// handled here.
				finish();
			}
			else
			{
				Toast.makeText(this, getText(R.string.tips_wifi_connect_failed).toString(), Toast.LENGTH_LONG).show();
			}
			break;
			

		case R.id.btn_back:
			if(mCamera != null)
			{
				mCamera.unregisterIOTCListener(AdvanceSetting.this);
			}
			finish();
			break;
        }
	}
	
	/**
	 * Returns true whenever the system reports an active network. It does not check whether that
	 * network is actually connected.
	 */
	private boolean isNetworkAvailable() 
	{
	    ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = cm.getActiveNetworkInfo();
	    return info != null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key unregisters the listener and finishes, then still falls through to
		// super.onKeyDown. Other keys go straight to super.
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:		
			if(mCamera != null)
			{
				mCamera.unregisterIOTCListener(AdvanceSetting.this);
			}
			finish();
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
				
		// Only the password branch assigns this.
		String dev_newPwd = null;
		boolean isNeedReconnect;
		// A WiFi result counts only when it is RESULT_OK with an extras bundle; a null data intent
		// would throw here. If need_reconnect is true, the session is rebuilt with the unchanged
		// stored password and the screen closes. Any other result code falls through to the
		// password check below, which does not match.
		if(requestCode == REQUEST_CODE_CHANGE_SETTING)
		{
			switch (resultCode)
			{
			case RESULT_OK:
				isNeedReconnect = data.getExtras().getBoolean("need_reconnect");
				
				LogTools.myLogv("== Debug ==", "Wifi changed needconnect=" + String.valueOf(isNeedReconnect));
									
				if(isNeedReconnect == true)
				{
					if(mCamera != null)
					{
						mCamera.setPassword(mDevPwd);
						mCamera.unregisterIOTCListener(AdvanceSetting.this);
						mCamera.stop(Camera.DEFAULT_AV_CHANNEL);
						mCamera.disconnect();
						mCamera.connect(mDevUID);
						mCamera.start(Camera.DEFAULT_AV_CHANNEL, mDevAcc, mDevPwd);
						mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, SMsgAVIoctrlDeviceInfoReq.parseContent());
						mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ, SMsgAVIoctrlGetSupportStreamReq.parseContent());
						mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_AUDIOOUTFORMAT_REQ, SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
					}

					finish();
				}
				// Returns even when no reconnect was needed, so an OK result from the WiFi screen
				// never reaches the password branch.
				return;
			}
		}
		
		// Same rebuild sequence, but the new password from the "dev_newPwd" extra is set on the
		// camera and used to start the channel. If need_reconnect is false, this screen stays
		// open.
		if(requestCode == REQUEST_CODE_CHANGE_PASSWORD)
		{					
			switch (resultCode)
			{
			case RESULT_OK:
				Bundle bundle = data.getExtras();
				isNeedReconnect = bundle.getBoolean("need_reconnect");
				dev_newPwd = bundle.getString("dev_newPwd");
				
				LogTools.myLogv("== Debug ==", "Password changed needreconnect = " + String.valueOf(isNeedReconnect));
									
				if(isNeedReconnect == true)
				{
					if(mCamera != null)
					{
						mCamera.setPassword(dev_newPwd);
						mCamera.unregisterIOTCListener(AdvanceSetting.this);
						mCamera.stop(Camera.DEFAULT_AV_CHANNEL);
						mCamera.disconnect();						
						mCamera.connect(mDevUID);
						mCamera.start(Camera.DEFAULT_AV_CHANNEL, mDevAcc, dev_newPwd);
						mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, SMsgAVIoctrlDeviceInfoReq.parseContent());
						mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ, SMsgAVIoctrlGetSupportStreamReq.parseContent());
						mCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_AUDIOOUTFORMAT_REQ, SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
					}
					finish();
				}
				break;
			}
		}
	}

    /**
     * Shows a cancelable spinner. Its window width is then set to the full display width in
     * pixels, for example 1080 on a 1080-pixel-wide screen.
     */
    private void showDialogLoading()
    {
    	mLoadingDialog = new ProgressDialog(AdvanceSetting.this);
    	mLoadingDialog.setMessage(getText(R.string.txt_checkeversion).toString());
    	mLoadingDialog.setIndeterminate(false);
    	mLoadingDialog.setCancelable(true);    	
    	mLoadingDialog.show();
    	
    	WindowManager.LayoutParams lp = mLoadingDialog.getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();      
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		lp.width = dm.widthPixels;
		mLoadingDialog.getWindow().setAttributes(lp);  
    }
    
    /**
     * Does nothing if no dialog has been created yet.
     */
    private void unShowDialogLoading()
    {
    	if(mLoadingDialog != null)
    		mLoadingDialog.dismiss();
    }

	// Reads a zero-terminated ASCII string from the byte array
	private static String getString(byte[] src)
	{
	    StringBuilder sbStr = new StringBuilder();
	    
	    for(int i=0; i< src.length; i++)
	    {
	        if(src[i] == 0x00)
	        	break;
	        else
	        	sbStr.append((char)src[i]);
	    }
	    
	    return sbStr.toString();
	}
	
	/**
	 * This screen only consumes IO-control replies, so the frame, session, channel, RGB, audio and
	 * picture callbacks below are left empty.
	 */
	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp)
	{
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, long audiobitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount)
	{
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode)
	{

	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode)
	{

	}

	/**
	 * The Handler is created with the activity on its thread, so handleMessage runs there and may
	 * change view visibility. receiveIOCtrlData posts each reply here, with its message type as
	 * what.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle bundle = msg.getData();
			// Every reply type arrives here, but only the device-info reply is acted on; other
			// types go straight to super.handleMessage.
			byte[] data = bundle.getByteArray("data");
			int free;
			
			switch(msg.what)
			{
			case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_RESP://rx 817
				// Model is bytes 0 to 15 and vendor is bytes 16 to 31. Further ints are read at
				// 40 (total) and 44 (free), so a shorter response throws.
				byte[] bytModel = new byte[16];
				byte[] bytVender = new byte[16];
				System.arraycopy(data, 0, bytModel, 0, 16);
				System.arraycopy(data, 16, bytVender, 0, 16);
				
				String Model = getString(bytModel);
				String Vender = getString(bytVender);
				// Both values are little-endian ints. For example, bytes 00 10 00 00 at offset 44
				// give free = 4096.
				free = Packet.byteArrayToInt_Little(data, 44);
				mTotalSize = Packet.byteArrayToInt_Little(data, 40);
				
				LogTools.myLogv("== Debug ==", "Model=" + Model);
				LogTools.myLogv("== Debug ==", "Free=" + free);
				LogTools.myLogv("== Debug ==", "SD=" + mTotalSize);
				
				// These are the seven rows hidden in onCreate.
				btn_password.setVisibility(View.VISIBLE);
				btn_videoquality.setVisibility(View.VISIBLE);
				btn_notification.setVisibility(View.VISIBLE);
				btn_wifi.setVisibility(View.VISIBLE);
				btn_devicetone.setVisibility(View.VISIBLE);
				btn_upgrade.setVisibility(View.VISIBLE);
				btn_about.setVisibility(View.VISIBLE);
				
				devOnline = true;
				break;
			}
			
			super.handleMessage(msg);
		}
	};

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data)
	{
		// Replies are accepted only from the exact camera instance this screen registered on. The
		// payload is then handed to the handler so view work does not run inside the callback.
		if(mCamera==camera)
		{
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			Message msg = new Message();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void receiveOriginalFrameData(Camera camera, int avChannel, byte[] framehead, int headlen, byte[] data, int dataLen)
	{

	}
	
	@Override
	public void receiveRGBData(Camera camera, int avChannel, byte[] RGBData, int nWidth, int nHeight)
	{
	}

	@Override
	public void initSendAudio(Camera c, boolean bln)
	{

	}

	@Override
	public void receiveMissCallPicutre(Camera camera, byte[] PictureData)
	{
		
	}
	
}
