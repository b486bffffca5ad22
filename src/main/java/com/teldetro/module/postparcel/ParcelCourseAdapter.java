/*
 * Shows a list of course rows: setList supplies the courses and setSelectItem marks one position,
 * and both refresh the list through notifyDataSetChanged. getView reuses row views and keeps their
 * widgets in an ActCourseView holder stored as the view's tag. For each row it fills the texts
 * from the course, then sets the selection marker and a background chosen by position.
 */
package com.teldetro.module.postparcel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.R;
import com.teldetro.common.entity.EventActCource;

import java.util.List;

public class ParcelCourseAdapter extends BaseAdapter {
	
	private Context context;
	private List<EventActCource> mList;
	private LayoutInflater inflater;
	/**
	 * -1 matches no position, so no row shows the selection marker until setSelectItem is called.
	 */
	private int selectItem = -1;
	/**
	 * Row backgrounds repeat every five rows, indexed by position modulo the array length;
	 * position 7 gives index 2, the third shape.
	 */
	private int[] drawables = {R.drawable.circletextview_shape_bg1,
			R.drawable.circletextview_shape_bg2,R.drawable.circletextview_shape_bg3,
			R.drawable.circletextview_shape_bg4,R.drawable.circletextview_shape_bg5};
	
	public ParcelCourseAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void setList(List<EventActCource> list){
		mList = list;
		notifyDataSetChanged();
	}
	
	public int getCount() {
		if (mList != null && mList.size() > 0) {
			return mList.size();
		}
		return 0;
	}

	/**
	 * A null list, or a position at or past the end, gives null.
	 */
	public Object getItem(int position) {
		if (mList != null && position < mList.size()) {
			return mList.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ActCourseView mActCourseView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.parcel_course_item, null);
			mActCourseView = new ActCourseView(convertView); 
			convertView.setTag(mActCourseView);
		} else {
			mActCourseView = (ActCourseView) convertView.getTag();
		}
		mActCourseView.initView(mList.get(position));
		
		// A recycled row may still carry the marker from another position, so both branches set
		// the visibility on every call.
		if(selectItem == position)
			mActCourseView.selectLayout.setVisibility(View.VISIBLE);
		else
			mActCourseView.selectLayout.setVisibility(View.INVISIBLE);
		
		//设置跑数的背景图片
		mActCourseView.num.setBackgroundDrawable(context.getResources().
				getDrawable(drawables[position % drawables.length]));
		return convertView;
	}
	
	public void setSelectItem(int position){
		selectItem = position;
		notifyDataSetChanged();
	}

	public class ActCourseView {

		private TextView num;
		private TextView title;
		private TextView price;
		private RelativeLayout selectLayout;
		
		public ActCourseView(View view) {
			num = (TextView) view.findViewById(R.id.parcel_cource_num);
			title = (TextView) view.findViewById(R.id.parcel_cource_title);
			price = (TextView) view.findViewById(R.id.parcel_cource_price);
			selectLayout = (RelativeLayout) view.findViewById(R.id.parcel_cource_select_layout);

			
		}

		public void initView(final EventActCource mEventActCource) {
			// Appending an empty string passes the mileage to setText as text, whatever its type.
			num.setText(mEventActCource.getCourse_mileage() + "");
			title.setText(mEventActCource.getCourse_name());
			price.setText(context.getResources().getString(R.string.renmingbi) 
					+ mEventActCource.getRegister_fee());
		}
	}


}
