package com.teldetro.common.entity;

import com.google.gson.annotations.JsonAdapter;

/** A date filter: type_info and eng_name go to ListFilterEventRQ. */
@JsonAdapter(REventMenu.SubListFactory.class)
public class REventDate extends REventMenu {
	public String eng_name;
}
