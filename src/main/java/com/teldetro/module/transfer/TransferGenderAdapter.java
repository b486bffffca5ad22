/*
 * Supplies a two-cell gender grid, male then female, each with an icon, a label and a selection
 * overlay that only the selected cell shows.
 */
package com.teldetro.module.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.R;

public class TransferGenderAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Parallel to sexs: index i of both arrays describes the same cell, and getCount uses this
	 * array's length.
	 */
	private int[] images = new int[] { R.drawable.transfer_usergender_male,
			R.drawable.transfer_usergender_female };
	private int[] sexs = new int[] { R.string.PersonCenterActivity_gender_male,
			R.string.PersonCenterActivity_gender_female };

	/**
	 * -1 means no cell is selected, so every overlay starts invisible.
	 */
	private int selectItem = -1;
	
	public TransferGenderAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GenderView mGenderView;
		// Recycled views reuse the GenderView holder stored in their tag rather than looking the
		// child views up again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.transfer_gender_item, null);
			mGenderView = new GenderView(convertView);
			convertView.setTag(mGenderView);
		} else {
			mGenderView = (GenderView) convertView.getTag();
		}
		mGenderView.sexImg.setImageResource(images[position]);
		mGenderView.sexText.setText(sexs[position]);
		
		// Visibility is set on both branches because a recycled view may still show the overlay
		// from its previous position.
		if (selectItem == position) {
			mGenderView.selectLayout.setVisibility(View.VISIBLE);
		} else {
			mGenderView.selectLayout.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public class GenderView {
		private ImageView sexImg;
		private TextView sexText;
		private RelativeLayout selectLayout;

		public GenderView(View view) {
			sexImg = (ImageView) view.findViewById(R.id.transfer_gender_sex_img);
			sexText = (TextView) view.findViewById(R.id.transfer_gender_sex_text);
			selectLayout = (RelativeLayout) view.findViewById(R.id.transfer_gender_select_layout);
		}
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		// Redraws the grid so the old selection loses its overlay.
		notifyDataSetChanged();
	}
}
