/*
 * Stand-in for the camera maker's P2P SDK (not served; the camera is a device). It keeps the real
 * listener list, the session and channel state and the IO controls sent. No device answers: a
 * test plays the device by calling a registered listener's receiveIOCtrlData, as the SDK's
 * receive thread would.
 */
package com.tutk.IOTC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Camera
{
	public static final int DEFAULT_AV_CHANNEL = 0;

	/** One IO control sent to the device. */
	public static class IOCtrl
	{
		public final int avChannel, type;
		public final byte[] data;

		IOCtrl(int avChannel, int type, byte[] data)
		{
			this.avChannel = avChannel;
			this.type = type;
			this.data = data;
		}
	}

	private final List<IRegisterIOTCListener> mIOTCListeners = new ArrayList<>();
	private final Map<Integer, String[]> mAVChannels = new HashMap<>();
	private final List<IOCtrl> mSentIOCtrls = new ArrayList<>();
	private String mSessionUID;

	public synchronized boolean registerIOTCListener(IRegisterIOTCListener listener)
	{
		return !mIOTCListeners.contains(listener) && mIOTCListeners.add(listener);
	}

	public synchronized boolean unregisterIOTCListener(IRegisterIOTCListener listener)
	{
		return mIOTCListeners.remove(listener);
	}

	public synchronized List<IRegisterIOTCListener> getIOTCListeners()
	{
		return new ArrayList<>(mIOTCListeners);
	}

	public synchronized void connect(String uid)
	{
		// Only records the UID at once; the SDK's connect opens the session on its own thread and
		// reports the result through receiveSessionInfo.
		mSessionUID = uid;
	}

	/** The UID of the open session, or null while disconnected. */
	public synchronized String getSessionUID()
	{
		return mSessionUID;
	}

	/** Starts an AV channel on the open session; nothing happens without one. */
	public synchronized void start(int avChannel, String viewAccount, String viewPassword)
	{
		if(mSessionUID != null)
			mAVChannels.put(avChannel, new String[] { viewAccount, viewPassword });
	}

	/** The account and password a started channel logged in with, or null. */
	public synchronized String[] getAVChannel(int avChannel)
	{
		return mAVChannels.get(avChannel);
	}

	public synchronized void stop(int avChannel)
	{
		mAVChannels.remove(avChannel);
	}

	public synchronized void disconnect()
	{
		mAVChannels.clear();
		mSessionUID = null;
	}

	/** Sends an IO control on a started channel; on any other it is dropped. */
	public synchronized void sendIOCtrl(int avChannel, int type, byte[] data)
	{
		if(mAVChannels.containsKey(avChannel))
			mSentIOCtrls.add(new IOCtrl(avChannel, type, data));
	}

	public synchronized List<IOCtrl> getSentIOCtrls()
	{
		return new ArrayList<>(mSentIOCtrls);
	}
}
