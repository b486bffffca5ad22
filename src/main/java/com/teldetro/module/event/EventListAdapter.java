/*
 * Wraps a list that setEventList replaces, refreshing the attached views; until a list is set, the
 * count is 0. getView inflates event_item_layout only when no recycled row is given, keeps an
 * EventListItem holder in the row's tag, and rebinds that holder to the event at the position.
 */
package com.teldetro.module.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teldetro.R;
import com.teldetro.common.entity.EventItemInfo;

import java.util.List;

/** Event rows in list order, each bound by an EventListItem. Keeps the caller's list instance. */
public class EventListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The caller's list itself is held, so after changing it the caller must call
	 * notifyDataSetChanged or setEventList again for the rows to update.
	 */
	private List<EventItemInfo> eventList;

	public EventListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setEventList(List<EventItemInfo> eventList) {
		this.eventList = eventList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return eventList == null ? 0 : eventList.size();
	}

	@Override
	public Object getItem(int position) {
		return eventList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.event_item_layout, parent, false);
			convertView.setTag(new EventListItem(convertView));
		}
		((EventListItem) convertView.getTag()).setEvent(eventList.get(position));
		return convertView;
	}
}
