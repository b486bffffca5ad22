/*
 * Binds ChannelHotelService entries to rows whose controls ChannelHotelItem wires up, and lets one
 * row at a time expand its details area. getView reuses the ChannelHotelItem kept in the row's tag
 * and rebinds it on every call. changeLayoutVisible toggles which position is expanded and then
 * redraws.
 */
package com.teldetro.module.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teldetro.R;
import com.teldetro.common.entity.ChannelHotelService;

import java.util.List;

public class ChannelHotelAdapter extends BaseAdapter {
	private List<ChannelHotelService> mList;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Position of the expanded row, or -1 when no row is expanded.
	 */
	private int mLastPosition = -1;

	public ChannelHotelAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setList(List<ChannelHotelService> list) {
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
		ChannelHotelItem mChannelHotelItem;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.channel_hotel_item, null);
			mChannelHotelItem = new ChannelHotelItem(convertView);
			convertView.setTag(mChannelHotelItem);
		} else {
			mChannelHotelItem = (ChannelHotelItem) convertView.getTag();
		}
		mChannelHotelItem.initView(mList.get(position));
		// GONE takes the details area out of the layout, so collapsed rows give it no space.
		if (mLastPosition == position) {
			mChannelHotelItem.baseinfoLayout.setVisibility(View.VISIBLE);
		} else {
			mChannelHotelItem.baseinfoLayout.setVisibility(View.GONE);
		}
		return convertView;

	}
	/**
	 * Tapping the open row again closes it, and tapping another position replaces it. Example:
	 * with 3 open, passing 3 gives -1, while passing 5 gives 5 and closes 3 on the redraw.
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
