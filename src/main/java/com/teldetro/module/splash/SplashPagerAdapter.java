package com.teldetro.module.splash;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Intro pages: one coloured page per title; the last one has the button that ends the intro. */
public class SplashPagerAdapter extends PagerAdapter {
	private static final String[] TITLES = {"发现身边的跑步赛事", "在线报名，轻松支付", "赛包邮寄，名额转让"};
	private static final int[] COLORS = {0xFFE53935, 0xFF1E88E5, 0xFF43A047};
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
		Context context = container.getContext();
		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setGravity(Gravity.CENTER);
		page.setBackgroundColor(COLORS[position]);
		TextView title = new TextView(context);
		title.setText(TITLES[position]);
		title.setTextColor(Color.WHITE);
		title.setTextSize(24);
		page.addView(title);
		if (position == TITLES.length - 1) {
			Button start = new Button(context);
			start.setText("立即体验");
			start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onSplashComplete();
				}
			});
			page.addView(start);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
