package com.teldetro.common.entity;

/** A hotel service of a channel: stock, limit per order and price. */
public class ChannelHotelService {
	private int itemid;
	private String item_name;
	private String item_desc;
	private int set_per_order_num;
	private int overage_num;
	private double item_price;

	public int getItemid() {
		return itemid;
	}

	public String getItem_name() {
		return item_name;
	}

	public String getItem_desc() {
		return item_desc;
	}

	public int getSet_per_order_num() {
		return set_per_order_num;
	}

	public int getOverage_num() {
		return overage_num;
	}

	public double getItem_price() {
		return item_price;
	}
}
