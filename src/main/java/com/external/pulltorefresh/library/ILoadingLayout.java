package com.external.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Define an interface required by any class which would like to provide the
 * functionality of a loading layout.
 */
public interface ILoadingLayout {

	/**
	 * Set the Typeface to display the text in. Watch out, as some fonts do not
	 * support all Roman characters (Used by all labels).
	 * 
	 * @param tf
	 *            - Typeface to use
	 */
	public void setTextTypeface(Typeface tf);

	/**
	 * Set the drawable used in the loading layout. This is usually an arrow
	 * image.
	 * 
	 * @param imageDrawable
	 *            - Drawable to use
	 */
	public void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Set the text to display while the user is pulling.
	 * 
	 * @param pullLabel
	 *            - CharSequence to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the text to display when the user has released their Pull-to-Refresh
	 * and the Refreshable View is currently 'refreshing' (whatever that may
	 * mean for the Refreshable View).
	 * 
	 * @param refreshingLabel
	 *            - CharSequence to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the text to display when the user has pulled and then released, but
	 * has not pulled far enough down to refresh.
	 * 
	 * @param releaseLabel
	 *            - CharSequence to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set the text to display as the 'lastUpdated' text.
	 * 
	 * @param label
	 *            - CharSequence to display
	 */
	public void setLastUpdatedLabel(CharSequence label);
}
