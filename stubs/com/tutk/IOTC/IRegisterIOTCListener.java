/* Stand-in for the camera maker's P2P SDK (not served): the callbacks a camera's listener gets. */
package com.tutk.IOTC;

import android.graphics.Bitmap;

public interface IRegisterIOTCListener
{
	void receiveFrameData(Camera camera, int avChannel, Bitmap bmp);

	void receiveFrameInfo(Camera camera, int avChannel, long bitRate, long audiobitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount);

	void receiveSessionInfo(Camera camera, int resultCode);

	void receiveChannelInfo(Camera camera, int avChannel, int resultCode);

	void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data);

	void receiveOriginalFrameData(Camera camera, int avChannel, byte[] framehead, int headlen, byte[] data, int dataLen);

	void receiveRGBData(Camera camera, int avChannel, byte[] RGBData, int nWidth, int nHeight);

	void initSendAudio(Camera camera, boolean bln);

	void receiveMissCallPicutre(Camera camera, byte[] PictureData);
}
