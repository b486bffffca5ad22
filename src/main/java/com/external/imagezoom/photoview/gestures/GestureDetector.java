/*
 * Touch gesture detector contract: takes motion events, reports whether scaling, and sends
 * gestures to a listener.
 */
package com.external.imagezoom.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	public abstract boolean onTouchEvent(MotionEvent ev);

	public abstract boolean isScaling();

	public abstract void setOnGestureListener(OnGestureListener listener);
}
