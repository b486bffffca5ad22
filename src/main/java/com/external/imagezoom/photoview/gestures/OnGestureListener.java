/*
 * Callbacks that receive drag deltas, a fling start point with its velocities, and a scale factor
 * around a focus point.
 */
package com.external.imagezoom.photoview.gestures;

public interface OnGestureListener {

	public void onDrag(float dx, float dy);

	public void onFling(float startX, float startY, float velocityX,
			float velocityY);

	public void onScale(float scaleFactor, float focusX, float focusY);

}
