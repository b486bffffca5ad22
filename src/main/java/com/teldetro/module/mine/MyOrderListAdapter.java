/*
 * Adapts the order list to XListView rows, reusing each row view and its MyOrderListItem holder
 * through the view tag. setList swaps in the list reference and asks for a redraw, so callers that
 * edit that same list must call it again.
 */
package com.teldetro.module.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teldetro.R;
import com.teldetro.common.entity.OrderItemInfo;

import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<OrderItemInfo> orderList;

	public MyOrderListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<OrderItemInfo> list) {
		orderList = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null list counts as zero rows, so the adapter can be used before the first setList.
		return orderList != null && orderList.size() > 0 ? orderList.size() : 0;
		
	}

	public Object getItem(int position) {
		return orderList != null && position < orderList.size() ? orderList
				.get(position) : null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		MyOrderListItem mMyOrderListItem;
		// New views get a holder stored as their tag, and recycled views reuse theirs, which
		// setView then rebinds to this position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.myorder_item_layout, null);
			mMyOrderListItem = new MyOrderListItem(convertView);
			convertView.setTag(mMyOrderListItem);
		} else {
			mMyOrderListItem = (MyOrderListItem) convertView.getTag();
		}
		mMyOrderListItem.setView(orderList.get(position), position);
		
		return convertView;

	}

}
