/*
 * When parentScrollView is set, asks that parent to stop intercepting touches from a press until
 * its release, so this view receives the gesture. Without a parent it behaves like a plain
 * ScrollView.
 */
package com.fenvelio.ccsd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	int touchStartY;
	private ScrollView parentScrollView;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (parentScrollView == null) {
			return super.onInterceptTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchStartY = (int) ev.getY();
			setParentScrollAble(false);
			return super.onInterceptTouchEvent(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			setParentScrollAble(true);
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void setParentScrollAble(boolean flag) {
		// The flag is inverted here: passing false disallows the parent's interception.
		parentScrollView.requestDisallowInterceptTouchEvent(!flag);
	}

}
