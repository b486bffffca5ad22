/*
 * Adapter contract giving a page count and an icon resource id for each page index.
 */
package com.external.viewpageindicator;

public interface IconPagerAdapter {

	public int getIconResId(int index);

	public int getCount();
}
