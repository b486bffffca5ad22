/*
 * Feeds intro pages to a ViewPager: instantiateItem inflates one page per position, paints it and
 * sets its title from two arrays read at that position, adds it to the container and returns the
 * page itself as the key. isViewFromObject compares that key by identity, and destroyItem removes
 * it again. Only on the last position is the start button made visible and wired to the callback.
 */
package com.teldetro.module.splash;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.teldetro.R;

/** Intro pages: one coloured page per title; the last one has the button that ends the intro. */
public class SplashPagerAdapter extends PagerAdapter {
	/**
	 * Read at the same index as COLORS, so both arrays must keep the same length; getCount takes
	 * its count from this one.
	 */
	private static final int[] TITLES = {R.string.label_splash_title1, R.string.label_splash_title2, R.string.label_splash_title3};
	private static final int[] COLORS = {R.color.base_main_bg_red_n, R.color.splash_bg_blue, R.color.splash_bg_green};
	private SplashPagerAdapterCallback callback;

	public interface SplashPagerAdapterCallback {
		void onSplashComplete();
	}

	public SplashPagerAdapter(SplashPagerAdapterCallback callback) {
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(container.getContext()).inflate(R.layout.splash_page_item, container, false);
		page.setBackgroundResource(COLORS[position]);
		((TextView) page.findViewById(R.id.splash_page_title)).setText(TITLES[position]);
		if (position == TITLES.length - 1) {
			Button start = (Button) page.findViewById(R.id.splash_page_start);
			start.setVisibility(View.VISIBLE);
			start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onSplashComplete();
				}
			});
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
