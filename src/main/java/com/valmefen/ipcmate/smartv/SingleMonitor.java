/*
 * Turns each RGBA frame into a Bitmap and redraws it stretched to fill the view.
 */
package com.valmefen.ipcmate.smartv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.nio.ByteBuffer;

/**
 * Shows the frames of a playback scaled to the view's size. WriteIn may be called from any thread.
 */
public class SingleMonitor extends View
{
	Bitmap mBitmap;
	private final Rect mRect = new Rect();

	public SingleMonitor(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** Shows a frame of RGBA pixels; null data changes nothing. */
	public void WriteIn(byte[] data, int width, int height)
	{
		if(data == null)
			return;
		// The Bitmap is built on the caller's thread, outside the lock; data must hold at least
		// width*height*4 bytes or the copy throws.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
		// The swap shares its lock with onDraw, so a draw never sees a half-assigned field.
		synchronized(this)
		{
			mBitmap = bitmap;
		}
		// postInvalidate can be called off the main thread, unlike invalidate.
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas)
	{
		if(mBitmap != null)
		{
			mRect.set(0, 0, getWidth(), getHeight());
			// A null source rectangle draws the whole bitmap, stretched to the view without
			// keeping its aspect ratio.
			canvas.drawBitmap(mBitmap, null, mRect, null);
		}
	}
}
