/*
 * Supplies the rows of a ListView of selected channel services. The owning screen passes a list to
 * setList, which triggers a redraw. getView inflates a row layout only when no recycled view is
 * available, and keeps that row's three text fields in an OrderChannelServiceItem stored as the
 * view's tag. Each bind fills the type label, name and quantity from the item at that position.
 */
package com.teldetro.module.orderAndpay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldetro.R;
import com.teldetro.common.entity.ChannelSelectService;

import java.util.List;

/**
 * 订单信息列表数据适配器
 */
public class OrderChannelServiceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ChannelSelectService> mList;
	
	public OrderChannelServiceAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * The list is kept by reference, not copied, so later changes to it appear only after another
	 * notifyDataSetChanged.
	 */
	public void setList(List<ChannelSelectService> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so nothing is drawn before setList is called.
		return mList != null && mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null && position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderChannelServiceItem mOrderChannelServiceItem;
		// The holder kept in the tag saves repeating the findViewById lookups when a recycled row
		// is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_commit_channelservice_item, null);
			mOrderChannelServiceItem = new OrderChannelServiceItem(convertView);
			convertView.setTag(mOrderChannelServiceItem);
		} else {
			mOrderChannelServiceItem = (OrderChannelServiceItem) convertView.getTag();
		}
		mOrderChannelServiceItem.initView(mList.get(position));
		return convertView;
	}
	
	@SuppressLint("ResourceAsColor") 
	public class OrderChannelServiceItem {
		private TextView textLogo;//服务类型标识
		private TextView name;//商品名称
		private TextView num; //商品数量
		
		public OrderChannelServiceItem(View view) {
			textLogo = (TextView) view.findViewById(R.id.order_commit_channelservice_logo);
			name = (TextView) view.findViewById(R.id.order_commit_channelservice_name);
			num = (TextView) view.findViewById(R.id.order_commit_channelservice_num);
		}
		
		public void initView(ChannelSelectService orderInfo) {
			// Types other than 51 and 52 clear the logo, so a recycled row shows no label or colour
			// of the previous row.
			if (orderInfo.getType() == 51) {
				textLogo.setText(R.string.channel_zhu);
				textLogo.setBackgroundResource(R.color.channel_zhu);
			} else if (orderInfo.getType() == 52) {
				textLogo.setText(R.string.channel_xing);
				textLogo.setBackgroundResource(R.color.channel_xing);
			} else {
				textLogo.setText("");
				textLogo.setBackgroundResource(0);
			}
			name.setText(orderInfo.getName());
			// Appending an empty string turns the number into text; an int passed to setText would
			// be read as a string resource id.
			num.setText(orderInfo.getNum() + "");
		}		
	}
}
