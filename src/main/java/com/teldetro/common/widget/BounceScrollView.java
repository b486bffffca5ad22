/*
 * Lets a finger drag go maxOverScroll pixels past either end by overriding overScrollBy, while
 * non-touch scrolling keeps the limit ScrollView passes in. OVER_SCROLL_ALWAYS allows
 * over-scrolling even when the content is no taller than the view.
 */
package com.teldetro.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that can be dragged up to 60dp past either end and springs back when let go. */
public class BounceScrollView extends ScrollView {
	private final int maxOverScroll;

	public BounceScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BounceScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 60dp in pixels: e.g. density 2.0 gives 120 px, and the int cast truncates any fraction.
		maxOverScroll = (int) (60 * context.getResources().getDisplayMetrics().density);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Only the vertical limit changes, and only for touch; ScrollView returns the content to
		// its range once the drag ends.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				isTouchEvent ? maxOverScroll : maxOverScrollY, isTouchEvent);
	}
}
