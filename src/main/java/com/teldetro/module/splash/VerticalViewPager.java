/*
 * Pages vertically by mapping every touch position across the axes before ViewPager's horizontal
 * logic reads it.
 */
package com.teldetro.module.splash;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager paged by up and down swipes: touch coordinates are swapped before ViewPager sees them. */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * In a 400×800 view, (100, 400) becomes (200, 200); the event is changed in place, and a
	 * second call restores (100, 400).
	 */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Swapped back so the children receive the original coordinates.
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}
}
