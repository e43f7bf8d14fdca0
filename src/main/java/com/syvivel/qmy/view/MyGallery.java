/*
 * Gallery that turns every fling into one arrow-key press, so it moves by a single item whatever
 * the fling speed.
 */
package com.syvivel.qmy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that moves by a single item on each fling.
 */
public class MyGallery extends Gallery{

	public MyGallery(Context context) {
		super(context);
	}
	
	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private boolean isSwipeRight(MotionEvent me1,MotionEvent me2) {
		// Equal x positions count as a left swipe and move to the next item.
		if (me2.getX()>me1.getX()) {
            return true;
        } else {
            return false;
        }
    }

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int keycode;
		if (isSwipeRight(e1,e2)) {
		    // A rightward swipe sends the left key, which shows the previous item.
		    keycode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
		    keycode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keycode, null);     
		// Consumes the fling, so Gallery's own velocity-based fling scroll never runs.
		return true;
	}
}
