package com.teldetro.common.entity;

import com.google.gson.annotations.JsonAdapter;

/** A category filter: type_info and eng_name go to ListFilterEventRQ. */
@JsonAdapter(REventMenu.SubListFactory.class)
public class REventCategory extends REventMenu {
	public String eng_name;
}
