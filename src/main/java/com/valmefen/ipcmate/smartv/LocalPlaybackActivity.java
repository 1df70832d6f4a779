/*
 * Plays back a local recorded video file through a FilePlayer decoder handle and draws each
 * decoded frame into a SingleMonitor view. onCreate reads the file path from the intent extras,
 * binds the views and listeners, builds the decoder callback and then starts playback. The
 * callback carries three report types: the total length, the current position (which drives the
 * seek bar and time label) and the end of the file (which stops playback). The control-bar buttons
 * share a single click listener, and each of them calls the decoder only while mFilePlayHandle is
 * nonzero. StartPlay and StopPlay open and close that handle.
 */
package com.valmefen.ipcmate.smartv;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Yutian.WiFiDoorbell.R;

import java.util.Calendar;

public class LocalPlaybackActivity extends Activity {
	FilePlayer mFilePlayer;
	SingleMonitor mSinglMonitor;
	FilePlaybackInterface mInterface;
	String mPlaybackFileName;

	private RelativeLayout top_title;
	private ImageButton btnBack;
	private TextView tv_toptitle;

	public int mCurrentValues;
	public int mTotalValues;
	/**
	 * Zero means no decoder is open; StopPlay resets it to zero so later button presses skip the
	 * native calls.
	 */
	public int mFilePlayHandle = 0;
	/**
	 * Cycled by the fast and slow buttons through -2, 1 and 2, and shown in the label as "<n>X".
	 */
	public int mSpeed = 1;
	/**
	 * True while the user is dragging the seek bar, so position reports don't move the thumb out
	 * from under the finger.
	 */
	public boolean mbTracking = false;

	public SeekBar mSeekBar;
	public TextView mtvTime;
	public TextView mtvSpeed;
	public ImageView mImgPlay;
	public ImageView mImgStop;
	public ImageView mImgSpeedUp;
	public ImageView mImgSpeedDown;
	public ImageView mImgCapture;
	public ImageView mImgSound;

	public MediaPlayer mp;
	public boolean mTracking = false;
	public boolean mbMute = false;
	public boolean mbPlay = false;
	public boolean mbPause = false;

	public View.OnClickListener mOnClickListener;

	private static final String TAG = "LocalPlaybackActivity";

	private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.localplayback);

		// The permission is only requested here; playback starts whatever the answer, and
		// snapshots written under external storage depend on it.
		int permission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		}

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mPlaybackFileName = bundle.getString("file_path");

		FindViews();
		InitContent();

		// The callback must be assigned before StartPlay, because StartPlay registers mInterface
		// with the player.
		mInterface = new FilePlaybackInterface() {
			@Override
			public void FilePlaybackCallback(int nChannel, byte[] data, int width,
											 int height, int nType, int nValues) {
				// Frame data is passed to the monitor for every report, whatever nType is.
				mSinglMonitor.WriteIn(data, width, height);

				// 总帧数
				if (nType == 1) {
					mTotalValues = nValues;
				} else if (nType == 2) {
					mCurrentValues = nValues;
					mSeekBar.post(new Runnable() {
						@Override
						public void run() {
							if (mbTracking == false) {
								Log.v(TAG, "getMax = " + mSeekBar.getMax());
								// The maximum is only reset when the total has changed, so a total
								// that arrives after the first position reports still rescales the
								// bar.
								if (mSeekBar.getMax() != mTotalValues) {
									mSeekBar.setMax(mTotalValues);
								}
								mSeekBar.setProgress(mCurrentValues);
							}

							// The position is shown as minutes and seconds, for example 125
							// becomes "02:05".
							String tvProgress = String.format("%02d:%02d",
									mCurrentValues / 60, mCurrentValues % 60);
							mtvTime.setText(tvProgress);
						}
					});
				} else if (nType == 3) {
					mSeekBar.post(new Runnable() {
						@Override
						public void run() {
							mSeekBar.setProgress(0);
							mtvTime.setText("00:00");
							StopPlay();
						}
					});
				}
			}
		};

		StartPlay();
	}

	public void FindViews() {
		mSinglMonitor = (SingleMonitor)findViewById(R.id.local_playback_video);
		mSeekBar = (SeekBar)findViewById(R.id.local_playback_progressbar);
		mtvTime = (TextView)findViewById(R.id.local_playback_progress_text);
		mtvSpeed = (TextView)findViewById(R.id.local_playback_playrate_text);
		mImgPlay = (ImageView)findViewById(R.id.local_playback_controlbar_play);
		mImgStop = (ImageView)findViewById(R.id.local_playback_controlbar_stop);
		mImgSpeedUp = (ImageView)findViewById(R.id.local_playback_controlbar_fast);
		mImgSpeedDown = (ImageView)findViewById(R.id.local_playback_controlbar_slow);
		mImgCapture = (ImageView)findViewById(R.id.local_playback_controlbar_capture);
		mImgSound = (ImageView)findViewById(R.id.local_playback_controlbar_soundopen);

		top_title = (RelativeLayout)findViewById(R.id.top_title);
		tv_toptitle = (TextView)findViewById(R.id.top_title_name);
		tv_toptitle.setText(getText(R.string.txt_videorecord).toString());

		btnBack = (ImageButton)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LocalPlaybackActivity.this.finish();
			}
		});

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The progress is turned into a percentage of the total, for example progress 30
				// of 120 seeks to 25; the guard skips seeking while the total is still 0, which
				// also avoids dividing by zero.
				int nValues = seekBar.getProgress();
				// The total length is unknown until the decoder reports it
				if (mTotalValues > 0) {
					mFilePlayer.AVFileSeekPos(mFilePlayHandle, nValues * 100 / mTotalValues);
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mbTracking = false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mbTracking = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
			}
		});

		mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.local_playback_controlbar_play: {
						// When playback is stopped, this button restarts it from the beginning;
						// otherwise it toggles pause and passes state 1 for paused or 0 for
						// resumed, then reapplies the current speed.
						if (mbPlay == false) {
							mImgPlay.setImageResource(R.drawable.pause);
							StartPlay();
						} else {
							mbPause = !mbPause;
							int bState = 0;
							if (mbPause) {
								mImgPlay.setImageResource(R.drawable.local_playback_controlbar_play);
								bState = 1;
								mFilePlayer.AVFileSetSpeed(mFilePlayHandle,
										mSpeed);
							} else {
								mImgPlay.setImageResource(R.drawable.local_playback_controlbar_pause);
								bState = 0;
							}
							if (mFilePlayer != null && mFilePlayHandle != 0) {
								mFilePlayer.AVFilePause(mFilePlayHandle, bState);
								mFilePlayer.AVFileSetSpeed(mFilePlayHandle,
										mSpeed);
							}
						}
						break;
					}
					case R.id.local_playback_controlbar_stop:
						StopPlay();
						break;
					case R.id.local_playback_controlbar_capture:
						if (mFilePlayer != null && mFilePlayHandle != 0) {
							// The snapshot is named by the current time and goes into the SmartV
							// folder on external storage.
							String file = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/SmartV/"
									+ getFileNameWithTime();
							mFilePlayer.AVFileCapture(mFilePlayHandle, file);
							// The shutter sound player is created once and reused; onDestroy
							// releases it.
							if (mp == null) {
								mp = MediaPlayer.create(
										LocalPlaybackActivity.this, R.raw.capture);
							}
							mp.start();

							Toast.makeText(LocalPlaybackActivity.this,
									getText(R.string.tips_snapshot_ok),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(LocalPlaybackActivity.this,
									getText(R.string.tips_snapshot_failed),
									Toast.LENGTH_SHORT).show();
						}
						break;
					case R.id.local_playback_controlbar_fast:
						// Fast steps -2 to 1 to 2 and then stays at 2; other values are left
						// unchanged.
						switch (mSpeed) {
							case -2:
								mSpeed = 1;
								break;
							case 1:
								mSpeed = 2;
								break;
						}
						mtvSpeed.setText(String.format("%dX", mSpeed));
						if (mFilePlayer != null && mFilePlayHandle != 0) {
							mFilePlayer.AVFileSetSpeed(mFilePlayHandle, mSpeed);
						}
						break;
					case R.id.local_playback_controlbar_slow:
						// Slow steps 2 to 1 to -2 and then stays at -2.
						switch (mSpeed) {
							case 1:
								mSpeed = -2;
								break;
							case 2:
								mSpeed = 1;
								break;
						}
						mtvSpeed.setText(String.format("%dX", mSpeed));
						if (mFilePlayer != null && mFilePlayHandle != 0) {
							mFilePlayer.AVFileSetSpeed(mFilePlayHandle, mSpeed);
						}
						break;
					case R.id.local_playback_controlbar_soundopen: {
						// 1 mutes and 0 unmutes; the icon and mbMute are switched even when no
						// decoder is open.
						int nMute = 0;
						if (mbMute == false) {
							mbMute = true;
							mImgSound.setImageResource(R.drawable.local_playback_controlbar_soundclose);
							nMute = 1;
						} else {
							mbMute = false;
							mImgSound.setImageResource(R.drawable.local_playback_controlbar_soundopen);
							nMute = 0;
						}

						if (mFilePlayer != null && mFilePlayHandle != 0) {
							mFilePlayer.AVFileSetMute(mFilePlayHandle, nMute);
						}
						break;
					}
				}
			}
		};

		mImgStop.setOnClickListener(mOnClickListener);
		mImgSpeedUp.setOnClickListener(mOnClickListener);
		mImgSpeedDown.setOnClickListener(mOnClickListener);
		mImgCapture.setOnClickListener(mOnClickListener);
		mImgPlay.setOnClickListener(mOnClickListener);
		mImgSound.setOnClickListener(mOnClickListener);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// In landscape the control bar, progress row and title bar are hidden so the video gets
		// the whole screen; portrait shows them again, and both redraw the monitor.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			findViewById(R.id.local_playback_controlbar).setVisibility(View.GONE);
			findViewById(R.id.local_playback_progress).setVisibility(View.GONE);
			top_title.setVisibility(View.GONE);
			mSinglMonitor.invalidate();
		}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			findViewById(R.id.local_playback_controlbar).setVisibility(View.VISIBLE);
			findViewById(R.id.local_playback_progress).setVisibility(View.VISIBLE);
			top_title.setVisibility(View.VISIBLE);
			mSinglMonitor.invalidate();
		}
	}

	public void InitContent() {
		mSeekBar.setProgress(0);
		mtvTime.setText("00:00");
		mtvSpeed.setText("1X");
	}

	/**
	 * Closes any decoder that is still open before opening the file again, so a restart never
	 * leaves the previous handle open.
	 */
	public void StartPlay() {
		if (mFilePlayHandle != 0 && mFilePlayer != null) {
			mFilePlayer.AVCloseFileDecoder(mFilePlayHandle);
			mFilePlayHandle = 0;
		}
		if (mFilePlayer == null)
			mFilePlayer = new FilePlayer();
		// The path is passed as bytes in the platform default charset.
		mFilePlayHandle = mFilePlayer.AVOpenFileDecoder(mPlaybackFileName
				.getBytes());
		// The callback is registered before the start call, so the first reports reach this
		// activity.
		mFilePlayer.SetFilePlaybackInterface(mInterface);
		mFilePlayer.AVStartFilePlay(mFilePlayHandle);

		mbPlay = true;
		mSinglMonitor.setBackgroundResource(0);
		mImgPlay.setImageResource(R.drawable.local_playback_controlbar_pause);
	}

	public void StopPlay() {
		// Stops the decoder before closing it, then clears the handle; the play state, pause state
		// and speed go back to their defaults even when nothing was open.
		if (mFilePlayHandle != 0) {
			mFilePlayer.AVStopFilePlay(mFilePlayHandle);
			mFilePlayer.AVCloseFileDecoder(mFilePlayHandle);
			mFilePlayHandle = 0;
		}
		mbPlay = false;
		mbPause = false;
		mSpeed = 1;

		mImgPlay.setImageResource(R.drawable.local_playback_controlbar_play);
		mtvTime.setText("00:00");
		mtvSpeed.setText("1X");
	}

	/**
	 * Builds a name of the form SNP_yyyyMMdd_HHmmss.jpg; Calendar.MONTH counts from zero, so 1 is
	 * added, and each field below 10 is given a leading 0 to keep the width fixed.
	 */
	private static String getFileNameWithTime() {
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // 获取当前年份
		int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
		int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		int mHour = c.get(Calendar.HOUR_OF_DAY); // 24 小时进制
		int mMinute = c.get(Calendar.MINUTE);
		int mSec = c.get(Calendar.SECOND);

		StringBuffer sb = new StringBuffer();
		sb.append("SNP_");
		sb.append(mYear);
		if (mMonth < 10)
			sb.append('0');
		sb.append(mMonth);
		if (mDay < 10)
			sb.append('0');
		sb.append(mDay);
		sb.append('_');
		if (mHour < 10)
			sb.append('0');
		sb.append(mHour);
		if (mMinute < 10)
			sb.append('0');
		sb.append(mMinute);
		if (mSec < 10)
			sb.append('0');
		sb.append(mSec);
		sb.append(".jpg");

		return sb.toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping here closes the native decoder handle when the activity goes away.
		StopPlay();
		if (mp != null)
			mp.release();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
				// Only a denial produces feedback, a toast; a grant needs no further step.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				} else {
					Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}
}
