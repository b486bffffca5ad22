/*
 * Page indicator that is itself a ViewPager page-change listener; it binds to a pager, optionally
 * at a start position, refreshes on data changes and accepts a further page-change listener.
 */
package com.external.viewpageindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	public void notifyDataSetChanged();

	public void setCurrentItem(int item);

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
