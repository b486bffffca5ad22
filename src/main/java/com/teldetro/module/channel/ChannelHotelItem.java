/*
 * Row holder for a hotel service entry. A checkbox picks the service, add and cancel buttons
 * change its count, and the adapter can expand a details area. The count lives in num and is
 * mirrored in Cache.channelHotelMap under the item id, so the choice survives row reuse. Every
 * change also sends a ChanelServiceAdd or ChanelServiceCancel broadcast with a quantity in
 * Channelnum and the price in channnelid. initView must run on each bind: it reads the cache and
 * replaces the checkbox, add and cancel listeners.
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
import com.teldetro.common.entity.ChannelHotelService;
import com.teldetro.common.entity.ChannelSelectService;

public class ChannelHotelItem {
	private ChannelHotelService mChannelHotelService;
	public CheckBox mCheckBox;
	private TextView nameTV;
	private TextView priceTV;
	private TextView cancel;
	private TextView numTV;
	/**
	 * Selected count for the bound item, and 0 when it is not chosen. The three listeners set in
	 * initView share it.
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
	public ChannelHotelItem(View v) {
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
		// The context comes from the inflated view and is used for strings, toasts and broadcasts.
		context = baseinfoLayout.getContext();
	}

	public void initView(final ChannelHotelService channelHotelService) {
		mChannelHotelService = channelHotelService;
		// A new ChannelSelectService is made on each bind. The object put in the cache then
		// belongs to this item only and is not shared with the item the row showed before.
		mOrderInfo = new ChannelSelectService();
		// A recycled row shows this item's own choice as the cache keeps it, not the check and count
		// of the item it showed before; the old listener is taken off first so it hears nothing.
		mCheckBox.setOnCheckedChangeListener(null);
		ChannelSelectService chosen = Cache.channelHotelMap.get(mChannelHotelService.getItemid());
		num = chosen == null ? 0 : chosen.getNum();
		mCheckBox.setChecked(chosen != null);
		numTV.setText(num + "");
		addcancelLayout.setVisibility(chosen == null ? View.INVISIBLE : View.VISIBLE);
		priceTV.setVisibility(chosen == null ? View.INVISIBLE : View.VISIBLE);
		priceTV.setText(context.getString(R.string.renmingbi) + mChannelHotelService.getItem_price());
		nameTV.setText(mChannelHotelService.getItem_name());
		info.setText(mChannelHotelService.getItem_desc());
		// The per-order cap and the remaining stock that the add button checks num against.
		limitNum = mChannelHotelService.getSet_per_order_num();
		inventoryNum= mChannelHotelService.getOverage_num();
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
									+ mChannelHotelService.getItem_price());
							// Checking the box starts the count at 1 and reports that single unit.
							// If num is already above 0, no broadcast goes out and the count is
							// kept.
							if (num == 0) {
								num = 1;
								Intent intent = new Intent();
								intent.setAction("ChanelServiceAdd");
								intent.putExtra("Channelnum", 1);
								intent.putExtra("channnelid",
										Double.valueOf(mChannelHotelService
												.getItem_price()));
								context.sendBroadcast(intent);
							}
							numTV.setText(num + "");
							// The cache entry is written on every check, so the choice and count
							// are restored when this item is bound again.
							mOrderInfo.setId(mChannelHotelService.getItemid());
							mOrderInfo.setNum(num);
							mOrderInfo.setName(mChannelHotelService.getItem_name());
							Cache.channelHotelMap.put(mChannelHotelService.getItemid(),
									mOrderInfo);
						} else {
							addcancelLayout.setVisibility(View.INVISIBLE);
							priceTV.setVisibility(View.INVISIBLE);
							// Unchecking reports the whole count at once, not one unit. After a
							// check and two adds num is 3, so one cancel broadcast carries
							// Channelnum 3, which balances the three single-unit adds. num then
							// returns to 0.
							if (num >= 0) {
								Intent intent1 = new Intent();
								intent1.setAction("ChanelServiceCancel");
								intent1.putExtra("Channelnum", num);
								intent1.putExtra("channnelid",
										Double.valueOf(mChannelHotelService
												.getItem_price()));
								context.sendBroadcast(intent1);
								num = 0;
							}
							// Removing the entry makes the next initView show this item unchecked
							// with a count of 0.
							if (Cache.channelHotelMap.containsKey(mChannelHotelService.getItemid())) {
								Cache.channelHotelMap.remove(mChannelHotelService.getItemid());
							}
						}
					}
				});

		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The per-order limit is tested first, so the full toast wins when both bounds are
				// reached. Example: limit 2, stock 5, num 2 gives the full toast. Limit 5, stock
				// 3, num 3 gives the shortage toast, which shows the stock figure 3 between two
				// strings.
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
							Double.valueOf(mChannelHotelService.getItem_price()));
					context.sendBroadcast(intent);
					mOrderInfo.setId(mChannelHotelService.getItemid());
					mOrderInfo.setNum(num);
					mOrderInfo.setName(mChannelHotelService.getItem_name());
					Cache.channelHotelMap.put(mChannelHotelService.getItemid(),
							mOrderInfo);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel removes one unit per press and stops at 0. At 0 the box stays checked and
				// the cache keeps an entry with num 0, so a later bind shows the item checked with
				// a count of 0.
				if(num!=0){
					num = num - 1;
					numTV.setText(num + "");
					Intent intent = new Intent();
					intent.setAction("ChanelServiceCancel");
					intent.putExtra("Channelnum", 1);
					intent.putExtra("channnelid",
							Double.valueOf(mChannelHotelService.getItem_price()));
					context.sendBroadcast(intent);
					mOrderInfo.setId(mChannelHotelService.getItemid());
					mOrderInfo.setNum(num);
					mOrderInfo.setName(mChannelHotelService.getItem_name());
					Cache.channelHotelMap.put(mChannelHotelService.getItemid(),
							mOrderInfo);
				}
			}
		});
	}
}
