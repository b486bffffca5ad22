// Stand-in for the swipe library's SwipeLayout: written from this app's callers.
package com.external.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * First child: the bottom view, kept at the right edge; second child: the surface, dragged left to
 * reveal the bottom view. A tap that drags nothing clicks the list row holding this layout.
 */
public class SwipeLayout extends FrameLayout {

	public interface SwipeListener {
		void onStartOpen(SwipeLayout layout);

		void onOpen(SwipeLayout layout);

		void onStartClose(SwipeLayout layout);

		void onClose(SwipeLayout layout);

		void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

		void onHandRelease(SwipeLayout layout, float xvel, float yvel);
	}

	private final List<SwipeListener> listeners = new ArrayList<>();
	private final int touchSlop;
	private VelocityTracker velocity;
	private float downX;
	private float downY;
	private float downOffset;
	private boolean dragging;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void addSwipeListener(SwipeListener listener) {
		listeners.add(listener);
	}

	public void close(boolean smooth) {
		settle(false, smooth);
	}

	private View surface() {
		return getChildAt(1);
	}

	private int range() {
		return getChildAt(0).getWidth();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View view = getChildAt(0);
		view.layout(right - left - view.getMeasuredWidth(), view.getTop(), right - left, view.getBottom());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (dragging) {
				velocity.computeCurrentVelocity(1000);
				float xvel = velocity.getXVelocity();
				for (SwipeListener listener : listeners) {
					listener.onHandRelease(this, xvel, velocity.getYVelocity());
				}
				settle(surface().getTranslationX() + xvel / 10 < -range() / 2f, true);
			} else if (action == MotionEvent.ACTION_UP) {
				clickRow();
			}
			dragging = false;
			velocity.recycle();
			velocity = null;
		}
		return true;
	}

	/** Follows a horizontal drag; called for the same event by both touch hooks, so it sets absolute values. */
	private void track(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downOffset = surface().getTranslationX();
			dragging = false;
			if (velocity != null) {
				velocity.recycle();
			}
			velocity = VelocityTracker.obtain();
		}
		if (velocity == null || ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
			return;
		}
		velocity.addMovement(ev);
		float dx = ev.getX() - downX;
		if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
			dragging = true;
			getParent().requestDisallowInterceptTouchEvent(true);
			for (SwipeListener listener : listeners) {
				if (downOffset == 0) {
					listener.onStartOpen(this);
				} else {
					listener.onStartClose(this);
				}
			}
		}
		if (dragging) {
			float offset = Math.max(-range(), Math.min(0, downOffset + dx));
			surface().setTranslationX(offset);
			for (SwipeListener listener : listeners) {
				listener.onUpdate(this, (int) offset, 0);
			}
		}
	}

	private void settle(boolean open, boolean smooth) {
		View surface = surface();
		float offset = open ? -range() : 0;
		surface.animate().cancel();
		if (smooth) {
			surface.animate().translationX(offset);
		} else {
			surface.setTranslationX(offset);
		}
		for (SwipeListener listener : listeners) {
			if (open) {
				listener.onOpen(this);
			} else {
				listener.onClose(this);
			}
		}
	}

	private void clickRow() {
		for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(this);
				if (position != AdapterView.INVALID_POSITION) {
					list.performItemClick(this, position, list.getItemIdAtPosition(position));
				}
				return;
			}
		}
	}
}
