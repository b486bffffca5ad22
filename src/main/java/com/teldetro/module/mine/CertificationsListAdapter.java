/*
 * Feeds a GridView with a fixed add tile at position 0, followed by one thumbnail per RPaper, so
 * each paper's list index is its position minus one. setPaperList keeps the given list by
 * reference and notifies the grid. A null list shows only the add tile.
 */
package com.teldetro.module.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.teldetro.R;
import com.teldetro.common.entity.RPaper;
import com.teldetro.common.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CertificationsListAdapter extends BaseAdapter {
	
	/**
	 * Two view types, as getViewTypeCount reports, so the grid never hands an add-tile view to the
	 * paper branch when recycling, or the reverse.
	 */
	private static final int ITEM_ADD = 1;
	
	private static final int ITEM_PAPER = 0;
	
	private LayoutInflater inflater;
	
	private List<RPaper> paperList;
	
	public CertificationsListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setPaperList(List<RPaper> paperList) {
		this.paperList = paperList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// For example, two papers give three cells: the add tile plus two thumbnails.
		return paperList == null ? 1 : paperList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is the add tile, so papers are offset by one, as in getView.
		return paperList == null || position == 0 || position > paperList.size() ? null : paperList
				.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? ITEM_ADD : ITEM_PAPER;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if ( type == ITEM_PAPER ) {
			CertificationItem item;
			if ( convertView == null ) {
				// New paper views get a holder stored as their tag, and recycled ones reuse it.
				convertView = inflater.inflate(R.layout.certification_item_layout, null);
				item = new CertificationItem(convertView);
				convertView.setTag(item);
			} else {
				item = (CertificationItem) convertView.getTag();
			}

			item.setPaper(paperList.get(position-1));
		} else if ( type == ITEM_ADD ) {
			if ( convertView == null ) {
				convertView = inflater.inflate(R.layout.certification_add_layout, null);
			}
		}

		return convertView;
	}
	
	/**
	 * Holds the ImageView so findViewById runs once per inflated view instead of on every bind.
	 */
	private class CertificationItem {
		
		private ImageView		photoImageView;
		
		public CertificationItem(View v) {
			this.photoImageView = (ImageView) v.findViewById(R.id.photo_imageview);
		}
		
		public void setPaper(RPaper paper) {
			// Universal Image Loader loads the small image URL into the view using the shared
			// small-photo options.
			ImageLoader.getInstance().displayImage(paper.getPaper_small(), 
					photoImageView, ImageLoaderUtil.getInstance().getLocalSmallPhotoOptions());
		}
		
	}

}
