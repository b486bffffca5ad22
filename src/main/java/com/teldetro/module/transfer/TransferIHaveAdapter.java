/*
 * Adapts a list of release records for a list view. Each row is filled through a
 * TransferReleaseListItem holder, and its course-number view is tinted with one of five
 * backgrounds in turn.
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

public class TransferIHaveAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<TransferRelease> ihaveList; 
	private int[] drawables = { R.drawable.circletextview_shape_bg1,
			R.drawable.circletextview_shape_bg2,
			R.drawable.circletextview_shape_bg3,
			R.drawable.circletextview_shape_bg4,
			R.drawable.circletextview_shape_bg5 };

	public TransferIHaveAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show after another
	 * notifyDataSetChanged.
	 */
	public void setList(List<TransferRelease> ihaveList){
		this.ihaveList = ihaveList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, the same as an empty one.
		return (ihaveList != null && ihaveList.size() > 0) ? ihaveList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (ihaveList != null && ihaveList.size() > 0) ? ihaveList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TransferReleaseListItem mListItem = null;
		// A new row gets a holder stored in its tag; recycled rows take it back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.transfer_release_item, null);
			mListItem = new TransferReleaseListItem(convertView);
			convertView.setTag(mListItem);
		} else {
			mListItem = (TransferReleaseListItem) convertView.getTag();
		}
		mListItem.setView(ihaveList.get(position));
		// Backgrounds cycle by position: row 7 uses 7 % 5 = 2, the third drawable.
		mListItem.courseNum.setBackgroundDrawable(context.getResources()
				.getDrawable(drawables[position % drawables.length]));
		return convertView;
	}

}
