/*
 * List adapter over an array of menu labels; setMenuItems swaps the array and tells attached lists
 * to redraw, and the count and item lookups treat a null array as holding no items.
 */
package com.teldetro.common.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class MenuListAdapter extends BaseAdapter {
	protected Context context;
	protected CharSequence[] menuItems;

	public MenuListAdapter(Context context) {
		this.context = context;
	}

	public void setMenuItems(CharSequence[] menuItems) {
		this.menuItems = menuItems;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		if (null != menuItems)
			count = menuItems.length;
		return count;
	}

	@Override
	public CharSequence getItem(int position) {
		// Out-of-range positions return null instead of throwing, and so does every position while
		// the array is null, because the count is then 0.
		if (position < 0 || position >= getCount())
			return null;
		else
			return menuItems[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextHolder holder;
		if (convertView != null)
			holder = (TextHolder) convertView.getTag();
		return convertView;
	}

	private class TextHolder {
		public TextView textView;
	}
}
