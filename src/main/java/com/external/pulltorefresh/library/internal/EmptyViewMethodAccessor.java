package com.external.pulltorefresh.library.internal;

import android.view.View;

/**
 * Offers both an internal and a public way of setting the empty view.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Sets the Empty View internally.
	 * 
	 * @param newEmptyView
	 *            - Empty View to set
	 */
	public void setEmptyViewInternal(View newEmptyView);

	/**
	 * Sets the Empty View.
	 * 
	 * @param newEmptyView
	 *            - View to set
	 */
	public void setEmptyView(View newEmptyView);

}
