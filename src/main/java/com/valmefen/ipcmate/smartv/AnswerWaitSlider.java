/*
 * Moves the first child sideways with the finger and, on release, posts an answer or reject
 * message when the drag is long enough.
 */
package com.valmefen.ipcmate.smartv;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The incoming call slider. Its knob, the first child, follows a sideways drag. Let go more than a
 * third of the width to the right, the call is answered (Answer.MSG_LOCK_ANSWER to the main
 * handler); as far to the left, it is rejected (Answer.MSG_LOCK_REJECT). A shorter drag sends
 * nothing, and the knob springs back.
 */
public class AnswerWaitSlider extends RelativeLayout
{
	private Handler mMainHandler;
	private float mDownX;

	public AnswerWaitSlider(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setMainHandler(Handler handler)
	{
		mMainHandler = handler;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Computed from the position saved at the previous ACTION_DOWN, so it means nothing for
		// the DOWN event itself, which does not use it.
		float dx = event.getX() - mDownX;
		switch(event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			getChildAt(0).setTranslationX(dx);
			break;
		case MotionEvent.ACTION_UP:
			getChildAt(0).setTranslationX(0);
			// Integer division sets the threshold, so with a 900-pixel width it is 300: a drag of
			// 350 answers, -350 rejects and 250 sends nothing. setMainHandler must have been
			// called first.
			if(Math.abs(dx) > getWidth() / 3)
				mMainHandler.sendEmptyMessage(dx > 0 ? Answer.MSG_LOCK_ANSWER : Answer.MSG_LOCK_REJECT);
			break;
		// A cancelled gesture resets the knob and never sends a message.
		case MotionEvent.ACTION_CANCEL:
			getChildAt(0).setTranslationX(0);
			break;
		}
		// Returning true keeps MOVE and UP events coming to this view after DOWN.
		return true;
	}
}
