/*
 * Stand-in for the camera maker's P2P SDK (not served): the IO control types this app sends and
 * reads, and the request structs that build their bytes.
 */
package com.tutk.IOTC;

import java.nio.charset.StandardCharsets;

public class AVIOCTRLDEFs
{
	public static final int IOTYPE_USER_IPCAM_DEVINFO_REQ = 816;
	public static final int IOTYPE_USER_IPCAM_DEVINFO_RESP = 817;
	public static final int IOTYPE_USER_IPCAM_SETPASSWORD_REQ = 818;
	public static final int IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ = 820;
	public static final int IOTYPE_USER_IPCAM_GET_AUDIOOUTFORMAT_REQ = 822;
	public static final int IOTYPE_USER_IPCAM_SETWIFI_REQ = 824;

	/** Copies the text into a zero-padded field of the given size at the offset. */
	private static void putString(byte[] dst, int offset, int size, String text)
	{
		byte[] src = text.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(src, 0, dst, offset, Math.min(src.length, size - 1));
	}

	public static class SMsgAVIoctrlDeviceInfoReq
	{
		public static byte[] parseContent()
		{
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlGetSupportStreamReq
	{
		public static byte[] parseContent()
		{
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlGetAudioOutFormatReq
	{
		public static byte[] parseContent()
		{
			return new byte[8];
		}
	}

	/** The old password in bytes 0 to 31, the new one in 32 to 63. */
	public static class SMsgAVIoctrlSetPasswdReq
	{
		public static byte[] parseContent(String oldPassword, String newPassword)
		{
			byte[] result = new byte[64];
			putString(result, 0, 32, oldPassword);
			putString(result, 32, 32, newPassword);
			return result;
		}
	}

	/** The network name in bytes 0 to 31, its password in 32 to 95. */
	public static class SMsgAVIoctrlSetWifiReq
	{
		public static byte[] parseContent(String ssid, String password)
		{
			byte[] result = new byte[96];
			putString(result, 0, 32, ssid);
			putString(result, 32, 64, password);
			return result;
		}
	}
}
