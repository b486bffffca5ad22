package com.teldetro.common.entity;

import java.io.Serializable;

/** A club that runs a channel of an event. */
public class EventClub implements Serializable {
	private String club_logo;

	public String getClub_logo() {
		return club_logo;
	}
}
