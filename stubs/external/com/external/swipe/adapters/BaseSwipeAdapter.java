// Stand-in for the swipe library's BaseSwipeAdapter: written from this app's callers.
package com.external.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** Builds every row afresh (generateView, then fillValues): the app's adapter fills the row it built last. */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = generateView(position, parent);
		fillValues(position, view);
		return view;
	}
}
