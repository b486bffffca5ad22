// Stand-in for the swipe library's BaseSwipeAdapter: written from this app's callers.
package com.external.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** As the library does: builds a row (generateView) only when the list has none to reuse, then fills it (fillValues). */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : generateView(position, parent);
		fillValues(position, view);
		return view;
	}
}
