/* Stand-in for the camera maker's P2P SDK (not served): its byte-order helper. */
package com.tutk.IOTC;

public class Packet
{
	/** The little-endian int at the offset. */
	public static int byteArrayToInt_Little(byte[] bytes, int offset)
	{
		return (bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8 | (bytes[offset + 2] & 0xFF) << 16 | (bytes[offset + 3] & 0xFF) << 24;
	}
}
