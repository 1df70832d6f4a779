/*
 * Hashes the text's UTF-8 bytes with the platform MD5 digest and formats the 16 resulting bytes as
 * lowercase hex. An empty separator gives the usual 32-character form.
 */
package com.valmefen.ipcmate.ninepointline;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lowercase hex text.
 */
public class Md5Utils
{
	/** The MD5 of the text's UTF-8 bytes, two hex digits a byte with the separator between them. */
	public String toMd5(String text, String separator)
	{
		try
		{
			StringBuilder sb = new StringBuilder();
			for(byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
			{
				// The separator goes only between bytes, never before the first or after the last.
				if(sb.length() > 0)
					sb.append(separator);
				// Masking turns the signed byte into 0 to 255, so each byte always gives exactly
				// two digits; for example, -1 becomes ff.
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		}
		catch(NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
