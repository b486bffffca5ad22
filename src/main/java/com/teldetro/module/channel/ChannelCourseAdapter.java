/*
 * Binds a list of ChannelCourse entries to list rows, and at most one row shows a selection
 * marker. setList swaps the data and setSelectItem moves the marker. Both call
 * notifyDataSetChanged, so getView runs again for the visible rows. getView reuses rows through a
 * SignupCourseView holder kept in each row's tag, fills in the texts, and gives the number badge
 * one of five background shapes in turn.
 */
package com.teldetro.module.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.R;
import com.teldetro.common.entity.ChannelCourse;

import java.util.List;

public class ChannelCourseAdapter extends BaseAdapter {
	private List<ChannelCourse> mList;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Position of the row that shows selectLayout. -1 matches no position, so no marker appears
	 * until setSelectItem is called.
	 */
	private int selectItem = -1;
	private int[] drawables = { R.drawable.circletextview_shape_bg1,
			R.drawable.circletextview_shape_bg2,
			R.drawable.circletextview_shape_bg3,
			R.drawable.circletextview_shape_bg4,
			R.drawable.circletextview_shape_bg5};

	public ChannelCourseAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<ChannelCourse> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0. That keeps getView, which reads mList without a null
		// check, from being reached before setList supplies data.
		return mList != null && mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when there is no list or the position is past the end.
		return mList != null && position < mList.size() ? mList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SignupCourseView mSignupCourseView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.channel_course_item, null);
			mSignupCourseView = new SignupCourseView(convertView);
			convertView.setTag(mSignupCourseView);
		} else {
			mSignupCourseView = (SignupCourseView) convertView.getTag();
		}
		mSignupCourseView.initView(mList.get(position));
		// INVISIBLE rather than GONE means the marker keeps its space in the layout whether or not
		// the row is selected.
		if (selectItem == position) {
			mSignupCourseView.selectLayout.setVisibility(View.VISIBLE);
		} else {
			mSignupCourseView.selectLayout.setVisibility(View.INVISIBLE);
		}
		// The badge background cycles by position over the five drawables. Position 7 gives 7 % 5
		// = 2, the third shape.
		mSignupCourseView.num.setBackgroundDrawable(context
				.getResources().getDrawable(drawables[position%drawables.length]));
		return convertView;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		notifyDataSetChanged();
	}

	public class SignupCourseView {
		private TextView num;
		private TextView title;
		private TextView price;
		private RelativeLayout selectLayout;

		public SignupCourseView(View v) {
			num = (TextView) v.findViewById(R.id.channel_cource_num);
			title = (TextView) v.findViewById(R.id.channel_cource_title);
			price = (TextView) v.findViewById(R.id.channel_cource_price);
			selectLayout = (RelativeLayout) v
					.findViewById(R.id.channel_cource_select_layout);
		}

		public void initView(ChannelCourse eventSignupCourse) {
			// Appending "" makes the value a String, so setText shows it as text.
			num.setText(eventSignupCourse.getCourse_mileage() + "");
			title.setText(eventSignupCourse.getCourse_name());
			// The price text is the R.string.renmingbi string followed by the item price.
			price.setText(context
					.getResources().getString(R.string.renmingbi)
					+ eventSignupCourse.getItem_price());
		}
	}
}
