/*
 * Binds a list of race course entries (distance, name, fee) into rows inflated from
 * event_act_course_item, reusing each row through an ActCourceView holder kept in the row's tag.
 * setEventActCourseList swaps the backing list and asks the list to redraw. getView fills the
 * holder from the entry at that position and gives the distance badge a circle background picked
 * by cycling through five drawables.
 */
package com.teldetro.module.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldetro.R;
import com.teldetro.common.entity.EventActCource;

import java.util.List;

/**
 *赛事活动组别Adapter
 */
public class EventActCourseAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<EventActCource> actCourceList;
	/**
	 * Backgrounds are picked by position modulo the array length, so with five entries row 7 gets
	 * index 2 (bg3) and the colours repeat every five rows.
	 */
	private int[] drawables = { R.drawable.circletextview_shape_bg1,
			R.drawable.circletextview_shape_bg2,
			R.drawable.circletextview_shape_bg3,
			R.drawable.circletextview_shape_bg4,
			R.drawable.circletextview_shape_bg5 };

	public EventActCourseAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setEventActCourseList(List<EventActCource> actCourceList) {
		this.actCourceList = actCourceList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so nothing is drawn until setEventActCourseList has
		// been called.
		return actCourceList != null && actCourceList.size() > 0 ? actCourceList
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return actCourceList != null && position < actCourceList.size() ? actCourceList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActCourceView mContentView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.event_act_course_item, null);
			mContentView = new ActCourceView(convertView);
			convertView.setTag(mContentView);
		} else {
			mContentView = (ActCourceView) convertView.getTag();
		}
		// Reads the list directly; getCount keeps position below the list size.
		mContentView.initView(actCourceList.get(position));
		mContentView.num.setBackgroundDrawable(context
				.getResources()
				.getDrawable( drawables[position%drawables.length]));
		return convertView;
	}

	public class ActCourceView {
		private TextView num; // 公里数
		private TextView title; // 比赛名称
		private TextView price; // 价格

		public ActCourceView(View view) {
			num = (TextView) view.findViewById(R.id.event_act_cource_num);
			title = (TextView) view.findViewById(R.id.event_act_cource_title);
			price = (TextView) view.findViewById(R.id.event_act_cource_price);
		}

		public void initView(EventActCource mEventActCource) {
			// Appending to a StringBuilder turns the mileage into a string, whatever its type, so
			// setText gets text.
			num.setText(new StringBuilder().append(
					mEventActCource.getCourse_mileage()).toString());
			title.setText(mEventActCource.getCourse_name());
			// Price text is the renmingbi string followed directly by the fee, with no separator
			// between them.
			price.setText(new StringBuilder().append(
					context.getResources().getString(R.string.renmingbi)).append(
					mEventActCource.getRegister_fee()).toString());
		}
	}

}
