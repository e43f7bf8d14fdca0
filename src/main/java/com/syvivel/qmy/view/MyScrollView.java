/*
 * ScrollView that passes each scroll position change to one optional ScrollListener, along with
 * the old and new offsets.
 */
package com.syvivel.qmy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.syvivel.qmy.listener.ScrollListener;

public class MyScrollView extends ScrollView{

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context) {
		super(context);
	}

	ScrollListener scrollListener;
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The superclass handles the scroll before the listener is told.
		super.onScrollChanged(l, t, oldl, oldt);
		
		if(scrollListener != null){
			scrollListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
	
	public void setMyOnScrollChangeListener(ScrollListener scrollListener){
		// Replaces any earlier listener; null stops the callbacks.
		this.scrollListener = scrollListener;
	}

}
