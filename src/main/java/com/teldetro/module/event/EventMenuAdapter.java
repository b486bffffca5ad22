/*
 * Lists the chn_name of each menu entry, for any REventMenu subtype, and colors the entry at the
 * selected position apart from the rest. Both setters redraw the list at once.
 */
package com.teldetro.module.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldetro.R;
import com.teldetro.common.entity.REventMenu;

import java.util.List;

public class EventMenuAdapter extends BaseAdapter {

	private List<? extends REventMenu> menuList;
	/**
	 * Starts at 0, so the first entry is highlighted until setSelected is called; a position
	 * outside the list highlights none.
	 */
	private int selected = 0;

	public void setMenuList(List<? extends REventMenu> menuList) {
		this.menuList = menuList;
		notifyDataSetChanged();
	}

	public void setSelected(int selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A list that was never set gives an empty menu.
		return menuList != null ? menuList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so click handlers must look entries up by position in
		// their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		REventMenu menu = menuList.get(position);
		EventMenuItem menuItem;
		// A new row's holder is kept in its tag, so reused rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_menu_item, null);
			menuItem = new EventMenuItem(convertView);
			convertView.setTag(menuItem);
		} else {
			menuItem = (EventMenuItem) convertView.getTag();
		}
		menuItem.setItem(menu.chn_name, position == selected);
		return convertView;
	}

	private class EventMenuItem {
		private TextView titleTextView;

		public EventMenuItem(View view) {
			titleTextView = (TextView) view.findViewById(R.id.title_textview);
		}

		public void setItem(String title, boolean isSelected) {
			Context context = titleTextView.getContext();
			if (isSelected) {
				titleTextView.setTextColor(context.getResources().getColor(R.color.base_main_bg_red_n));
			} else {
				titleTextView.setTextColor(context.getResources().getColor(R.color.base_textcolor_40));
			}
			titleTextView.setText(title);
		}
	}

}
