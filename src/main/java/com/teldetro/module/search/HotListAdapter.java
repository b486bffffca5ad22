/*
 * Shows hot search terms as one text cell per string, recycling cells through a small holder kept
 * in each view's tag. setHotList keeps the given list and redraws. A null list shows no cells.
 */
package com.teldetro.module.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldetro.R;

import java.util.List;

public class HotListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> hotList;

	public HotListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setHotList(List<String> hotList) {
		this.hotList = hotList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return hotList != null ? hotList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return hotList != null && position < hotList.size() ? hotList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HotListItem item;
		if (view == null) {
			// Inflated once per cell; the holder is stored so recycled cells skip the cast.
			view = inflater.inflate(R.layout.hot_list_item, null);
			item = new HotListItem(view);
			view.setTag(item);
		} else {
			item = (HotListItem) view.getTag();
		}
		item.setText(hotList.get(position));
		return view;
	}

	private class HotListItem {
		private TextView textView;

		public HotListItem(View v) {
			// The cell layout's root view must itself be a TextView.
			this.textView = (TextView) v;
		}

		public void setText(String tag) {
			textView.setText(tag);
		}
	}
}
