/*
 * Keeps one Playback per open file in a concurrent map keyed by handle. The expected order is:
 * open, set the interface, start, then pause, speed, seek, mute or capture as needed, stop, and
 * finally close. Control calls only write volatile fields; the playback thread reads them between
 * frames, so each change takes effect at the next frame. That thread decodes a frame, converts it
 * to RGBA, reports it and sleeps for the frame's duration adjusted by speed.
 */
package com.valmefen.ipcmate.smartv;

import android.graphics.Bitmap;
import android.util.Log;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.JCodecException;
import org.jcodec.api.PictureWithMetadata;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays recorded video files (H.264 in MP4, or whatever jcodec's FrameGrab opens) for
 * LocalPlaybackActivity. Each opened file has a handle; its playback runs on a thread of its own at
 * the file's frame rate and reports to the FilePlaybackInterface. No audio is decoded: the mute
 * state is only kept.
 */
public class FilePlayer
{
	private static final String TAG = "FilePlayer";
	/**
	 * Static, so handles are unique across all players; they start at 1, leaving 0 to mean
	 * failure.
	 */
	private static final AtomicInteger sNextHandle = new AtomicInteger(1);

	/**
	 * Concurrent because control calls and the playback threads look up entries at the same time.
	 */
	private final Map<Integer, Playback> mPlaybacks = new ConcurrentHashMap<Integer, Playback>();
	private FilePlaybackInterface mInterface;

	private static class Playback
	{
		SeekableByteChannel channel;
		FrameGrab grab;
		int length;
		Thread thread;
		volatile boolean paused, stopped, mute;
		/**
		 * Set through AVFileSetSpeed and read on each frame by play.
		 */
		volatile int speed = 1;
		/**
		 * -1 means no seek is pending; otherwise it is a percent, read and cleared by play before
		 * the next frame.
		 */
		volatile int seekPercent = -1;
		// The frame shown last, RGBA
		volatile byte[] frame;
		volatile int width, height;
	}

	/** Opens the file at the path; returns its handle, or 0 when it can't be opened. */
	public int AVOpenFileDecoder(byte[] path)
	{
		Playback p = new Playback();
		try
		{
			// new String(path) decodes the bytes with the platform's default charset.
			p.channel = NIOUtils.readableChannel(new File(new String(path)));
			p.grab = FrameGrab.createFrameGrab(p.channel);
			DemuxerTrackMeta meta = p.grab.getVideoTrack().getMeta();
			// Truncated to whole seconds, so 12.8 s becomes 12, which sets both the reported
			// length and the seek arithmetic.
			p.length = meta == null ? 0 : (int)meta.getTotalDuration();
		}
		catch(IOException | JCodecException | RuntimeException e)
		{
			Log.w(TAG, "can't open the file: " + e);
			NIOUtils.closeQuietly(p.channel);
			return 0;
		}
		// A handle is only given out once the file has opened, so a failed open leaves nothing in
		// the map.
		int handle = sNextHandle.getAndIncrement();
		mPlaybacks.put(handle, p);
		return handle;
	}

	public void SetFilePlaybackInterface(FilePlaybackInterface playbackInterface)
	{
		mInterface = playbackInterface;
	}

	public void AVStartFilePlay(int handle)
	{
		final Playback p = mPlaybacks.get(handle);
		// Each handle plays once: the thread reference stays set after it ends, so a second start,
		// even after a stop, is ignored.
		if(p == null || p.thread != null)
			return;
		p.thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				play(p);
			}
		}, TAG);
		p.thread.start();
	}

	private void play(Playback p)
	{
		// The interface must already be set; the first report gives the length before any frame.
		mInterface.FilePlaybackCallback(0, null, 0, 0, 1, p.length);
		try
		{
			while(!p.stopped)
			{
				// While paused it checks every 50 ms; a stop interrupts the sleep, so it does not
				// wait out the pause.
				if(p.paused)
				{
					Thread.sleep(50);
					continue;
				}
				int seekPercent = p.seekPercent;
				if(seekPercent >= 0)
				{
					p.seekPercent = -1;
					// Example: a 120 s file with 25 percent seeks to 30.0 s.
					p.grab.seekToSecondPrecise(p.length * seekPercent / 100.0);
				}
				PictureWithMetadata frame = p.grab.getNativeFrameWithMetadata();
				// A null frame means the end of the stream, which leads to the type-3 report
				// below.
				if(frame == null)
					break;
				toRGBA(p, frame.getPicture());
				// The timestamp is cut to whole seconds, so 3.9 s is reported as 3.
				mInterface.FilePlaybackCallback(0, p.frame, p.width, p.height, 2, (int)frame.getTimestamp());

				long ms = (long)(frame.getDuration() * 1000);
				// Example: a 0.04 s frame waits 40 ms at speed 1, 20 ms at speed 2 and 80 ms at
				// speed -2; a speed of 0 falls to the second branch and does not wait at all.
				Thread.sleep(p.speed > 0 ? ms / p.speed : ms * -p.speed);
			}
		}
		catch(InterruptedException e)
		{
			// An interrupt comes from AVStopFilePlay, so it returns without reporting the end.
			return;
		}
		catch(IOException | JCodecException | RuntimeException e)
		{
			// A decode or I/O failure is logged and then treated like the end of the file.
			Log.w(TAG, "playback failed: " + e);
		}
		// The end is reported only when playback finished on its own, not after a stop.
		if(!p.stopped)
			mInterface.FilePlaybackCallback(0, null, 0, 0, 3, 0);
	}

	private static void toRGBA(Playback p, Picture picture)
	{
		// Converts the whole coded picture and then copies only the cropped area out of it.
		Picture rgb = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.RGB);
		ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
		int width = picture.getCroppedWidth(), height = picture.getCroppedHeight();
		byte[] src = rgb.getPlaneData(0);
		byte[] dst = new byte[width * height * 4];
		for(int y = 0; y < height; y++)
		{
			for(int x = 0; x < width; x++)
			{
				// Example: with a coded width of 16 and a crop starting at (2, 1), pixel (0, 0)
				// reads from offset ((0+1)*16+0+2)*3 = 54 and writes to offset 0.
				int s = ((y + picture.getStartY()) * picture.getWidth() + x + picture.getStartX()) * 3, d = (y * width + x) * 4;
				// jcodec keeps samples less 128
				dst[d] = (byte)(src[s] + 128);
				dst[d + 1] = (byte)(src[s + 1] + 128);
				dst[d + 2] = (byte)(src[s + 2] + 128);
				dst[d + 3] = (byte)0xFF;
			}
		}
		// Width and height are written before the new frame, so play reports a frame together with
		// the sizes set for it.
		p.width = width;
		p.height = height;
		p.frame = dst;
	}

	public void AVStopFilePlay(int handle)
	{
		Playback p = mPlaybacks.get(handle);
		if(p == null || p.thread == null)
			return;
		// The flag is set before the interrupt, so the loop and the end check both see it once the
		// thread wakes.
		p.stopped = true;
		p.thread.interrupt();
		// The join is skipped when the stop comes from the playback thread itself, for example
		// from inside a callback, because a thread that waited for itself would never return.
		if(p.thread != Thread.currentThread())
		{
			try
			{
				p.thread.join();
			}
			catch(InterruptedException e)
			{
				// Restores the caller's interrupt flag that join cleared, so code further up can
				// still see it.
				Thread.currentThread().interrupt();
			}
		}
	}

	public void AVCloseFileDecoder(int handle)
	{
		// Closes the file only and does not touch the thread, so call AVStopFilePlay first.
		Playback p = mPlaybacks.remove(handle);
		if(p != null)
			NIOUtils.closeQuietly(p.channel);
	}

	/** 1 pauses, 0 resumes. */
	public void AVFilePause(int handle, int pause)
	{
		Playback p = mPlaybacks.get(handle);
		if(p != null)
			p.paused = pause == 1;
	}

	/** 1 plays at the file's rate, 2 twice as fast, -2 half as fast. */
	public void AVFileSetSpeed(int handle, int speed)
	{
		Playback p = mPlaybacks.get(handle);
		if(p != null)
			p.speed = speed;
	}

	/** Goes on from the given percent of the file's length. */
	public void AVFileSeekPos(int handle, int percent)
	{
		Playback p = mPlaybacks.get(handle);
		if(p != null)
			p.seekPercent = percent;
	}

	public void AVFileSetMute(int handle, int mute)
	{
		Playback p = mPlaybacks.get(handle);
		if(p != null)
			p.mute = mute == 1;
	}

	/** Writes the frame shown last as a JPEG at the path, making its folder; false when there is none or it fails. */
	public boolean AVFileCapture(int handle, String path)
	{
		Playback p = mPlaybacks.get(handle);
		// The frame is read once, so a new frame arriving during the capture cannot swap the
		// pixels halfway.
		byte[] frame = p == null ? null : p.frame;
		if(frame == null)
			return false;
		Bitmap bitmap = Bitmap.createBitmap(p.width, p.height, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frame));
		File file = new File(path);
		file.getParentFile().mkdirs();
		try(OutputStream out = new FileOutputStream(file))
		{
			// Quality 90 out of 100; compress reports false when encoding fails.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		catch(IOException e)
		{
			Log.w(TAG, "can't write " + path + ": " + e);
			return false;
		}
	}
}
