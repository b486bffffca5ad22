/*
 * Shows channel entries as list rows: a logo loaded through Universal Image Loader, the channel
 * name, an invite-code marker, a quota-full marker and the joined list of service items. Rows are
 * reused through an EventChannelView holder kept in each row's tag. setEventChannelList swaps the
 * list and redraws it, and getView fills the holder from the entry at that position.
 */
package com.teldetro.module.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.R;
import com.teldetro.common.entity.EventChannel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *赛事资讯频道Adapter
 */
public class EventChannelAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<EventChannel> eventChannelList;

	public EventChannelAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setEventChannelList(List<EventChannel> eventChannelList) {
		this.eventChannelList = eventChannelList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not asked for rows before the list is set.
		return eventChannelList != null && eventChannelList.size() > 0 ? eventChannelList
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return eventChannelList != null && position < eventChannelList.size() ? eventChannelList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EventChannelView mEventChannelView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.event_channel_item, null);
			mEventChannelView = new EventChannelView(convertView);
			convertView.setTag(mEventChannelView);
		} else {
			mEventChannelView = (EventChannelView) convertView.getTag();
		}
		mEventChannelView.initView(eventChannelList.get(position));
		return convertView;
	}

	public class EventChannelView {
		private ImageView imageView; // 频道图片
		private TextView title; // 频道 名称
		private TextView code; // 是否要邀请码
		private TextView service; // 服务事项
		private TextView hasfull; // 名额已满

		public EventChannelView(View view) {
			imageView = (ImageView) view.findViewById(R.id.event_channel_image);
			title = (TextView) view.findViewById(R.id.event_channel_title);
			code = (TextView) view.findViewById(R.id.event_channel_code);
			service = (TextView) view.findViewById(R.id.event_channel_service);
			hasfull = (TextView) view.findViewById(R.id.event_channel_hasfull);
		}

		public void initView(EventChannel mEventChannel) {
			ImageLoader.getInstance().displayImage(mEventChannel.getClub_logo(),
					imageView);
			title.setText(mEventChannel.getClub_name());
			// The marker is hidden only when the flag is 0; any other value shows it.
			if(mEventChannel.getHas_invite_code() == 0){
				code.setVisibility(View.GONE);
			}else {
				code.setVisibility(View.VISIBLE);
			}
			
			List<String> serviceStrList = mEventChannel.getItem_list();
			// Joins the items with a full-width comma, so ["A","B","C"] becomes "A，B，C" and an
			// empty list gives empty text. The separator is added only once text exists, so a
			// leading empty item adds no comma.
			String serviceStr = "";
			for (int i = 0; i < serviceStrList.size(); i++) {
				if(serviceStr.length()>0){
					serviceStr += "，";
				}
				serviceStr += serviceStrList.get(i);
			}
			service.setText(serviceStr);
			
			// Same rule as the invite marker: 0 hides it, and any other value shows it.
			if(mEventChannel.getQuotad_full() == 0){
				hasfull.setVisibility(View.GONE);
			}else {
				hasfull.setVisibility(View.VISIBLE);
			}
		}
	}

}
