/*
 * Row holder for a traffic service entry. It works like the hotel row but keeps its choices in
 * Cache.channelTrafficMap. Checking the box sets the count to at least 1, add and cancel step it
 * by one within the bounds, and unchecking clears it. Each change is mirrored into the cache under
 * the item id and announced by a ChanelServiceAdd or ChanelServiceCancel broadcast carrying a
 * quantity and the item price. The constructor reads the channel_hotel ids because the adapter
 * inflates that shared layout.
 */
package com.teldetro.module.channel;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.R;
import com.teldetro.common.cache.Cache;
import com.teldetro.common.entity.ChannelSelectService;
import com.teldetro.common.entity.ChannelTrafficService;

public class ChannelTrafficItem {
	private ChannelTrafficService mChannelTrafficService;
	public CheckBox mCheckBox;
	private TextView nameTV;
	private TextView priceTV;
	private TextView cancel;
	private TextView numTV;
	/**
	 * Current count for the bound item, shared by the three listeners that initView sets.
	 */
	public int num = 0;
	private TextView add;
	private TextView info;
	public LinearLayout baseinfoLayout;
	private  Context context;
	private ChannelSelectService mOrderInfo;
	public LinearLayout addcancelLayout;
	private int limitNum;
	private int inventoryNum;
	public ChannelTrafficItem(View v) {
		mCheckBox = (CheckBox) v.findViewById(R.id.channel_hotel_checkbox);
		nameTV = (TextView) v.findViewById(R.id.channel_hotel_name);
		priceTV = (TextView) v.findViewById(R.id.channel_hotel_price);
		cancel = (TextView) v.findViewById(R.id.chnanel_hotel_cancel);
		numTV = (TextView) v.findViewById(R.id.chnanel_hotel_num);
		add = (TextView) v.findViewById(R.id.chnanel_hotel_add);
		info = (TextView) v.findViewById(R.id.channel_hotel_info);
		addcancelLayout = (LinearLayout) v.findViewById(R.id.channel_hotel_addcancelLayout);
		baseinfoLayout = (LinearLayout) v
				.findViewById(R.id.channel_hotel_baseinfoLayout);
		// The context taken from the row view is used for strings, toasts and broadcasts.
		context = baseinfoLayout.getContext();
	}

	public void initView(final ChannelTrafficService channelTrafficService) {
		mChannelTrafficService = channelTrafficService;
		// Made new on each bind, so each cache entry is its own object rather than one object
		// reused across items.
		mOrderInfo = new ChannelSelectService();
		// A recycled row shows this item's own choice as the cache keeps it, not the check and count
		// of the item it showed before; the old listener is taken off first so it hears nothing.
		mCheckBox.setOnCheckedChangeListener(null);
		ChannelSelectService chosen = Cache.channelTrafficMap.get(mChannelTrafficService.getItemid());
		num = chosen == null ? 0 : chosen.getNum();
		mCheckBox.setChecked(chosen != null);
		numTV.setText(num + "");
		addcancelLayout.setVisibility(chosen == null ? View.INVISIBLE : View.VISIBLE);
		priceTV.setVisibility(chosen == null ? View.INVISIBLE : View.VISIBLE);
		priceTV.setText(context.getString(R.string.renmingbi) + mChannelTrafficService.getItem_price());
		nameTV.setText(mChannelTrafficService.getItem_name());
		info.setText(mChannelTrafficService.getItem_desc());
		// num may not pass either bound. add refuses once it reaches the per-order limit or the
		// remaining stock.
		limitNum = mChannelTrafficService.getSet_per_order_num();
		inventoryNum= mChannelTrafficService.getOverage_num();
		mCheckBox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							addcancelLayout.setVisibility(View.VISIBLE);
							priceTV.setVisibility(View.VISIBLE);
							priceTV.setText(context
									.getString(R.string.renmingbi)
									+ mChannelTrafficService.getItem_price());
							// Only a count of 0 becomes 1 and sends a one-unit add, so checking
							// the box never adds more than one unit.
							if (num == 0) {
								num = 1;
								Intent intent = new Intent();
								intent.setAction("ChanelServiceAdd");
								intent.putExtra("Channelnum", 1);
								// The extra named channnelid holds Double.valueOf of the item
								// price, alongside the quantity in Channelnum.
								intent.putExtra("channnelid",
										Double.valueOf(mChannelTrafficService
												.getItem_price()));
								context.sendBroadcast(intent);
							}
							numTV.setText(num + "");
							mOrderInfo.setId(mChannelTrafficService.getItemid());
							mOrderInfo.setNum(num);
							mOrderInfo.setName(mChannelTrafficService.getItem_name());
							// Written on each check, so a later bind restores the checked state
							// and the count.
							Cache.channelTrafficMap.put(mChannelTrafficService.getItemid(),
									mOrderInfo);
						} else {
							addcancelLayout.setVisibility(View.INVISIBLE);
							priceTV.setVisibility(View.INVISIBLE);
							// Unchecking sends the whole count in one cancel. For example, num 4
							// gives Channelnum 4, undoing the four one-unit adds, and num then
							// returns to 0.
							if (num >= 0) {
								Intent intent1 = new Intent();
								intent1.setAction("ChanelServiceCancel");
								intent1.putExtra("Channelnum", num);
								intent1.putExtra("channnelid",
										Double.valueOf(mChannelTrafficService
												.getItem_price()));
								context.sendBroadcast(intent1);
								num = 0;
							}
							// Dropping the entry makes the next bind show this item unchecked.
							if (Cache.channelTrafficMap.containsKey(mChannelTrafficService.getItemid())) {
								Cache.channelTrafficMap.remove(mChannelTrafficService.getItemid());
							}
						}
					}
				});

		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The limit is checked before the stock. With limit 3, stock 2 and num 2, the test
				// 2 >= 3 fails but 2 >= 2 holds, so the shortage toast shows 2.
				if (num>=limitNum ) {
					Toast.makeText(context, R.string.channel_service_full, Toast.LENGTH_SHORT)
							.show();
				}else if(num>=inventoryNum){
					Toast.makeText(context,context.getString(R.string.channel_service_shortage)+inventoryNum+context.getString(R.string.channel_number), Toast.LENGTH_SHORT)
					.show();
				} else {
					num = num + 1;
					numTV.setText(num + "");
					Intent intent = new Intent();
					intent.setAction("ChanelServiceAdd");
					intent.putExtra("Channelnum", 1);
					intent.putExtra("channnelid",
							Double.valueOf(mChannelTrafficService.getItem_price()));
					context.sendBroadcast(intent);
					// The cache is updated right after the broadcast, so the shown count and the
					// cached count match after each press.
					mOrderInfo.setId(mChannelTrafficService.getItemid());
					mOrderInfo.setNum(num);
					mOrderInfo.setName(mChannelTrafficService.getItem_name());
					Cache.channelTrafficMap.put(mChannelTrafficService.getItemid(),
							mOrderInfo);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps down one unit per press and stops at 0. At 0 the box stays checked and the
				// cache keeps an entry with num 0.
				if(num!=0){
					num = num - 1;
					numTV.setText(num + "");
					Intent intent = new Intent();
					intent.setAction("ChanelServiceCancel");
					intent.putExtra("Channelnum", 1);
					intent.putExtra("channnelid",
							Double.valueOf(mChannelTrafficService.getItem_price()));
					context.sendBroadcast(intent);
					mOrderInfo.setId(mChannelTrafficService.getItemid());
					mOrderInfo.setNum(num);
					mOrderInfo.setName(mChannelTrafficService.getItem_name());
					Cache.channelTrafficMap.put(mChannelTrafficService.getItemid(),
							mOrderInfo);
				}
			}
		});
	}
}
