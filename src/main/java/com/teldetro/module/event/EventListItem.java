/*
 * Holds the views of one event row and fills them from an EventItemInfo; setEvent is called each
 * time the row is bound to an event. Text comes straight from the event, badges appear for flags
 * equal to 1, and images load asynchronously through ImageLoader, with one small image per club
 * logo.
 */
package com.teldetro.module.event;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetro.R;
import com.teldetro.common.entity.EventItemInfo;
import com.teldetro.common.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EventListItem {
	private ImageView eventLogoImg;
	private TextView eventTitleTV;
	private LinearLayout originalLayout;
	private ImageView countryLogoImg;
	private TextView eventSiteTV;
	private TextView dateTV;
	private LinearLayout statusLayout;
	private TextView signupTV;
	private TextView saibaoTV;
	private TextView wantgoTV;
	private TextView transferTV;
	private Context context;

	public EventListItem(View view) {
		eventLogoImg = (ImageView) view.findViewById(R.id.event_item_logoImg);
		eventTitleTV = (TextView) view.findViewById(R.id.event_item_titleTV);
		originalLayout = (LinearLayout) view.findViewById(R.id.event_item_gallery_layout);
		countryLogoImg = (ImageView) view.findViewById(R.id.event_item_countrylogo);
		eventSiteTV = (TextView) view.findViewById(R.id.event_item_siteTV);
		dateTV = (TextView) view.findViewById(R.id.event_item_dateTV);
		statusLayout = (LinearLayout) view.findViewById(R.id.event_item_status);
		signupTV = (TextView) view.findViewById(R.id.event_item_signupTV);
		saibaoTV = (TextView) view.findViewById(R.id.event_item_saibaoTV);
		transferTV = (TextView) view.findViewById(R.id.event_item_transferTV);
		wantgoTV = (TextView) view.findViewById(R.id.event_item_wantgoTV);
	}

	public void setEvent(EventItemInfo mEventBaseInfo) {
	
		// Club logo views are rebuilt on every bind; removing the old ones first keeps a reused
		// row from stacking logos.
		originalLayout.removeAllViews();
		// Taken from the layout, since the holder gets no Context; it is used to create logo views
		// and read strings.
		context = originalLayout.getContext();
		eventTitleTV.setText(mEventBaseInfo.getAct_name());
		eventSiteTV.setText(mEventBaseInfo.getAct_site());
		dateTV.setText(mEventBaseInfo.getAct_start());
		
		// The status strip and its badges are hidden first, so a reused row keeps none of the
		// previous event's.
		statusLayout.setVisibility(View.GONE);
		signupTV.setVisibility(View.GONE);
		saibaoTV.setVisibility(View.GONE);
		transferTV.setVisibility(View.GONE);
		
		
		// Each flag equal to 1 shows the strip and its own badge; any other value leaves both
		// hidden. Several badges can show together.
		if (1 == mEventBaseInfo.getHas_saibao()) {
			statusLayout.setVisibility(View.VISIBLE);
			saibaoTV.setVisibility(View.VISIBLE);
		}
		if (1 == mEventBaseInfo.getHas_signup()) {
			statusLayout.setVisibility(View.VISIBLE);
			signupTV.setVisibility(View.VISIBLE);
		}
		if (1 == mEventBaseInfo.getHas_transfer()) {
			statusLayout.setVisibility(View.VISIBLE);
			transferTV.setVisibility(View.VISIBLE);
		}
		
		// A count of 0 shows a fixed text. Any other count is put before a suffix string, so 5
		// gives "5" followed by that suffix.
		if (0 == mEventBaseInfo.getWantgo()) {
			wantgoTV.setText(R.string.event_item_wanggo_no);
		} else {
			wantgoTV.setText(mEventBaseInfo.getWantgo() + context.getString(R.string.event_item_wanggo_yes));
		}
		String imgUrl = mEventBaseInfo.getAct_logo();
		loadEventLogo(eventLogoImg, imgUrl);
		String countryLogoUrl = mEventBaseInfo.getCountry_logo();
		ImageLoader.getInstance().displayImage(countryLogoUrl, countryLogoImg, ImageLoaderUtil.getInstance().getOriginalOptions());
		// Logo URLs are collected in club-list order, which is also their order in the row.
		List<String> club_logos = new ArrayList<String>();
		for (int i = 0; i < mEventBaseInfo.getClubList().size(); i++) {
			club_logos.add(mEventBaseInfo.getClubList().get(i).getClub_logo());
		}
		for (int i = 0; i < club_logos.size(); i++) {
			String url = club_logos.get(i);
			ImageView imageView = new ImageView(context);
			// The sizes and the padding are raw pixels, so the logos look smaller on denser
			// screens.
			imageView.setLayoutParams(new AbsListView.LayoutParams(40, 30));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setPadding(5, 0, 0, 0);
			originalLayout.addView(imageView);
			originalLayout.setGravity(Gravity.CENTER_VERTICAL);
			ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderUtil.getInstance().getOriginalOptions());
		}
	}
	private void loadEventLogo(final ImageView imageView, String logoURL) {
		// The event logo uses the small-logo options, while the country and club logos use the
		// original options.
		ImageLoader.getInstance().displayImage(logoURL, imageView, ImageLoaderUtil.getInstance().getSmallLogoOptions());
	}
}
