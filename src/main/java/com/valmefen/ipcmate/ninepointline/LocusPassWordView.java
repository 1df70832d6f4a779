/*
 * Lays the nine points out in a centred square grid whenever the size changes. During a gesture it
 * adds each point the finger comes within mRadius of. When the finger lifts it hands the joined
 * indices to the listener. Every touch event triggers a redraw: the lines between chosen points, a
 * trailing line to the finger while it is down, then all nine dots. onSizeChanged must run before
 * touches can hit anything, because until then every point sits at 0,0 with a zero radius.
 */
package com.valmefen.ipcmate.ninepointline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A nine-point (3 by 3) pattern lock driven by its own touch events. The points a finger passes
 * over are joined in order; when it lifts, the listener gets the pattern as the points' indices
 * (0 to 8, row by row). markError() shows the last pattern in red until the next touch.
 */
public class LocusPassWordView extends View
{
	public interface OnCompleteListener
	{
		void onComplete(String mPassword);
	}

	/**
	 * Centre x and y of each point, indexed 0 to 8 row by row; onSizeChanged fills it and the
	 * touch and drawing code only read it.
	 */
	private final float[][] mPoints = new float[9][2];
	private final List<Integer> mSelected = new ArrayList<Integer>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius, mTouchX, mTouchY;
	private boolean mTouching;
	/**
	 * Package-visible so tests in this package can read it; set by markError, cleared by the next
	 * ACTION_DOWN.
	 */
	boolean mError;
	private OnCompleteListener mListener;

	public LocusPassWordView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mPaint.setStrokeWidth(8);
	}

	public void setOnCompleteListener(OnCompleteListener listener)
	{
		mListener = listener;
	}

	public void markError()
	{
		mError = true;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Worked example for a 600 by 900 view: cell is 200, the hit radius is 50 and the grid is
		// centred vertically, so point 4 lands at (300, 450) and point 5 at (500, 450).
		float cell = Math.min(w, h) / 3f;
		mRadius = cell / 4;
		for(int i = 0; i < 9; i++)
		{
			mPoints[i][0] = (w - 3 * cell) / 2 + cell * (i % 3 + 0.5f);
			mPoints[i][1] = (h - 3 * cell) / 2 + cell * (i / 3 + 0.5f);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		mTouchX = event.getX();
		mTouchY = event.getY();
		switch(event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			// A new gesture throws away the previous pattern and any error colour, so each pattern
			// starts from the point first touched.
			mSelected.clear();
			mError = false;
			mTouching = true;
			addTouchedPoint();
			break;
		case MotionEvent.ACTION_MOVE:
			addTouchedPoint();
			break;
		case MotionEvent.ACTION_UP:
			mTouching = false;
			// A gesture that touched no point reports nothing, and the listener gets no callback
			// for an empty string.
			if(!mSelected.isEmpty() && mListener != null)
			{
				StringBuilder sb = new StringBuilder();
				for(int i : mSelected)
					sb.append(i);
				mListener.onComplete(sb.toString());
			}
			break;
		}
		// Redraws after every event so the trailing line follows the finger and the final pattern
		// stays visible after ACTION_UP.
		invalidate();
		// Consuming ACTION_DOWN is what makes Android send the rest of the gesture here.
		return true;
	}

	private void addTouchedPoint()
	{
		for(int i = 0; i < 9; i++)
		{
			// Each point joins at most once, and only when the finger passes within mRadius of its
			// centre, so a fast swipe that skips over a point leaves it out of the pattern.
			if(!mSelected.contains(i) && Math.hypot(mTouchX - mPoints[i][0], mTouchY - mPoints[i][1]) < mRadius)
				mSelected.add(i);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int lineColor = mError ? Color.RED : Color.rgb(0x15, 0x65, 0xC0);
		mPaint.setColor(lineColor);
		// Starts at 1 so that each segment joins a point to the one chosen just before it.
		for(int i = 1; i < mSelected.size(); i++)
		{
			float[] from = mPoints[mSelected.get(i - 1)], to = mPoints[mSelected.get(i)];
			canvas.drawLine(from[0], from[1], to[0], to[1], mPaint);
		}
		// The trailing line is drawn only while the finger is down, so it disappears at ACTION_UP.
		if(mTouching && !mSelected.isEmpty())
		{
			float[] last = mPoints[mSelected.get(mSelected.size() - 1)];
			canvas.drawLine(last[0], last[1], mTouchX, mTouchY, mPaint);
		}
		for(int i = 0; i < 9; i++)
		{
			mPaint.setColor(mSelected.contains(i) ? lineColor : Color.GRAY);
			// Dots are drawn at half the hit radius, so a point can be hit a little outside its
			// visible dot.
			canvas.drawCircle(mPoints[i][0], mPoints[i][1], mRadius / 2, mPaint);
		}
	}
}
