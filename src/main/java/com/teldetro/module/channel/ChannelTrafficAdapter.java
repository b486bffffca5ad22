/*
 * Binds ChannelTrafficService entries into rows managed by ChannelTrafficItem, with at most one
 * row's details area expanded at a time. It inflates the same channel_hotel_item layout the hotel
 * list uses, which is why ChannelTrafficItem looks up the channel_hotel ids. getView reuses the
 * holder from the row's tag and rebinds it on each call. changeLayoutVisible toggles the expanded
 * position and redraws.
 */
package com.teldetro.module.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teldetro.R;
import com.teldetro.common.entity.ChannelTrafficService;

import java.util.List;

public class ChannelTrafficAdapter extends BaseAdapter {
	private List<ChannelTrafficService> mList;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Position whose details area shows. -1 means every row is collapsed.
	 */
	private int mLastPosition = -1;

	public ChannelTrafficAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setList(List<ChannelTrafficService> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null && mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null && position < mList.size() ? mList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelTrafficItem mChannelTrafficItem;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.channel_hotel_item, null);
			mChannelTrafficItem = new ChannelTrafficItem(convertView);
			convertView.setTag(mChannelTrafficItem);
		} else {
			mChannelTrafficItem = (ChannelTrafficItem) convertView.getTag();
		}
		// Rebinding on every call matters because a reused row still holds the previous item's
		// count and listeners until initView reads this item's cache entry.
		mChannelTrafficItem.initView(mList.get(position));
		if (mLastPosition == position) {
			mChannelTrafficItem.baseinfoLayout.setVisibility(View.VISIBLE);
		} else {
			mChannelTrafficItem.baseinfoLayout.setVisibility(View.GONE);
		}
		return convertView;

	}
	/**
	 * Passing the same position twice collapses it. Starting from -1, passing 2 gives 2, and
	 * passing 2 again gives -1.
	 */
	public void changeLayoutVisible(int position) {
		if(mLastPosition !=position){
			mLastPosition = position;
		}else{
			mLastPosition = -1;
		}
		notifyDataSetChanged();
	}
}
