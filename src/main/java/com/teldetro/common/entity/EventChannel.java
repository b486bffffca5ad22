/*
 * Read-only channel data with getters only; it is Serializable, so it can be stored whole in an
 * Intent or Bundle.
 */
package com.teldetro.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A club's sign-up channel of an event; item_list names its services. */
public class EventChannel implements Serializable {
	private int channel_id;
	private String club_logo;
	private String club_name;
	private int has_invite_code;
	private String invite_code;
	/**
	 * Starts empty, and the getter returns this list itself, so edits by a caller change this
	 * channel.
	 */
	private List<String> item_list = new ArrayList<String>();
	private int quotad_full;

	public int getChannel_id() {
		return channel_id;
	}

	public String getClub_logo() {
		return club_logo;
	}

	public String getClub_name() {
		return club_name;
	}

	public int getHas_invite_code() {
		return has_invite_code;
	}

	public String getInvite_code() {
		return invite_code;
	}

	public List<String> getItem_list() {
		return item_list;
	}

	public int getQuotad_full() {
		return quotad_full;
	}
}
