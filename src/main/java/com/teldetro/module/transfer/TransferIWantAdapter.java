/*
 * Supplies the rows of a list of TransferRelease entries that the fragment sets through setList.
 * Each row inflates transfer_release_item, and its TransferReleaseListItem holder is kept in the
 * view tag so recycled rows reuse it. The holder binds the release data, and the adapter adds only
 * a position-based background on the course number, cycling through five shapes.
 */
package com.teldetro.module.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teldetro.R;
import com.teldetro.common.entity.TransferRelease;

import java.util.List;

public class TransferIWantAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<TransferRelease> iwantList;
	/**
	 * Row i gets drawables[i % 5], so rows 0 and 5 share the first shape and rows 4 and 9 share
	 * the last.
	 */
	private int[] drawables = { R.drawable.circletextview_shape_bg1, R.drawable.circletextview_shape_bg2,
			R.drawable.circletextview_shape_bg3, R.drawable.circletextview_shape_bg4, R.drawable.circletextview_shape_bg5 };

	public TransferIWantAdapter(Context ctx) {
		context = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	/**
	 * Keeps the caller's list reference rather than a copy, then notifies the list view so every
	 * visible row is bound again.
	 */
	public void setList(List<TransferRelease> iwantList) {
		this.iwantList = iwantList;
		this.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows.
		return iwantList != null && iwantList.size() > 0 ? iwantList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return iwantList != null && iwantList.size() > 0 ? iwantList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TransferReleaseListItem itemView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.transfer_release_item, null);
			itemView = new TransferReleaseListItem(convertView);
			// Storing the holder in the tag lets a recycled row skip the findViewById lookups in
			// the holder constructor.
			convertView.setTag(itemView);
		} else {
			itemView = (TransferReleaseListItem) convertView.getTag();
		}
		itemView.setView(iwantList.get(position));
		// Set after setView on every bind, because a recycled row still carries the background of
		// the position it showed before.
		itemView.courseNum.setBackgroundDrawable(context.getResources().getDrawable(drawables[position % drawables.length]));
		return convertView;
	}
}
