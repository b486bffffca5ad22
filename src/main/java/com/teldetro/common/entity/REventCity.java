package com.teldetro.common.entity;

import com.google.gson.annotations.JsonAdapter;

/** A city filter; cityid -1 marks a whole area, filtered by its areaid. */
@JsonAdapter(REventMenu.SubListFactory.class)
public class REventCity extends REventMenu {
	public int cityid;
	public int areaid;
}
