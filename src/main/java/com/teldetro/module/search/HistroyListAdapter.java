/*
 * Lists saved search terms, followed by one extra row for clearing them. getCount adds one row to
 * the term count. getItemViewType marks any position past the terms as that clear row. getView
 * inflates a separate layout for each of the two types, so recycled views of one type are never
 * reused for the other.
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

public class HistroyListAdapter extends BaseAdapter {

	private static final int ITEM_NORMAL = 0;
	private static final int ITEM_CLEAR = 1;

	private LayoutInflater inflater;
	private List<String> histroyList;

	public HistroyListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setHistroyList(List<String> histroyList) {
		this.histroyList = histroyList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows nothing, but an empty list still shows the clear row. With 3 terms
		// there are 4 rows, and position 3 is the clear row.
		return histroyList != null ? histroyList.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		// The clear row has no item and returns null.
		return histroyList != null && position < histroyList.size() ? histroyList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position < histroyList.size() ? ITEM_NORMAL : ITEM_CLEAR;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, so the ListView keeps separate recycle pools for term rows and the clear row.
		return 2;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == ITEM_NORMAL) {
			HistroyListItem item;
			if (view == null) {
				view = inflater.inflate(R.layout.histroy_normal_list_item,
						null);
				item = new HistroyListItem(view);
				view.setTag(item);
			} else {
				item = (HistroyListItem) view.getTag();
			}
			item.setText(histroyList.get(position));
		} else {
			// The clear row binds no data, so a recycled one is returned unchanged.
			if (view == null) {
				view = inflater.inflate(R.layout.histroy_clear_list_item, null);
			}
		}

		return view;
	}

	private class HistroyListItem {
		private TextView textView;

		public HistroyListItem(View v) {
			// The row layout's root view must itself be a TextView.
			this.textView = (TextView) v;
		}

		public void setText(String tag) {
			textView.setText(tag);
		}
	}
}
