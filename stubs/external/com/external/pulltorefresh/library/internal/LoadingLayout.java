// Stand-in for the pull-to-refresh library's LoadingLayout: the pull header of PullToRefreshBase and XListView.
package com.external.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.external.pulltorefresh.library.ILoadingLayout;

/** Shows as much of itself as pulled; pulled past its refresh height, a release starts refreshing. */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final TextView label;
	private final TextView time;
	private final int refreshHeight;
	private CharSequence pullLabel = "下拉刷新";
	private CharSequence releaseLabel = "松开刷新";
	private CharSequence refreshingLabel = "正在刷新...";
	private int visibleHeight;
	private boolean refreshing;

	public LoadingLayout(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		refreshHeight = (int) (60 * density);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		label = new TextView(context);
		label.setText(pullLabel);
		time = new TextView(context);
		time.setVisibility(GONE);
		addView(label);
		addView(time);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getMeasuredWidth(), visibleHeight);
	}

	public int getVisibleHeight() {
		return visibleHeight;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void pull(int height) {
		setVisibleHeight(Math.max(height, 0));
		label.setText(height >= refreshHeight ? releaseLabel : pullLabel);
	}

	/** Ends a pull: true (now refreshing) when pulled far enough, else hides. */
	public boolean release() {
		if (visibleHeight < refreshHeight) {
			reset();
			return false;
		}
		refreshing = true;
		label.setText(refreshingLabel);
		setVisibleHeight(refreshHeight);
		return true;
	}

	public void reset() {
		refreshing = false;
		label.setText(pullLabel);
		setVisibleHeight(0);
	}

	private void setVisibleHeight(int height) {
		visibleHeight = height;
		requestLayout();
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		label.setTypeface(tf);
		time.setTypeface(tf);
	}

	@Override
	public void setLoadingDrawable(Drawable imageDrawable) {
		label.setCompoundDrawablesWithIntrinsicBounds(imageDrawable, null, null, null);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		this.pullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		time.setText(label);
		time.setVisibility(VISIBLE);
	}
}
