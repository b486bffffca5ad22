/*
 * Answer to ParcelBaseInfoRQ (service 53): the event's name, the courses the race pack can be
 * posted for, and the single post item with its id, description and price. The course list starts
 * empty, and its getter returns the list itself.
 */
package com.teldetro.api.postparcel;

import java.util.ArrayList;
import java.util.List;

import com.teldetro.api.ServiceRS;
import com.teldetro.common.entity.EventActCource;

/** An event's race-pack post offer: its courses, the post item and its price. */
public class ParcelBaseInfoRS extends ServiceRS {
	private String act_name;
	private List<EventActCource> mEventActCourceList = new ArrayList<EventActCource>();
	private String item_desc;
	private int itemid;
	private double item_price;

	public String getAct_name() {
		return act_name;
	}

	public List<EventActCource> getmEventActCourceList() {
		return mEventActCourceList;
	}

	public String getItem_desc() {
		return item_desc;
	}

	public int getItemid() {
		return itemid;
	}

	public double getItem_price() {
		return item_price;
	}
}
