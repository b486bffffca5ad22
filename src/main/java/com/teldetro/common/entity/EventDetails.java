/*
 * Read-only event detail data: getters only, Serializable, with its lists and two URLs given
 * non-null defaults.
 */
package com.teldetro.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An event's details: courses, channels, counts and links. The has_* flags are 0/1. */
public class EventDetails implements Serializable {
	/**
	 * Both lists start empty, and their getters return the lists themselves, not copies.
	 */
	private List<EventActCource> actCource_list = new ArrayList<EventActCource>();
	private List<EventChannel> channel_list = new ArrayList<EventChannel>();
	private int follow;
	/**
	 * Defaults to an empty string, so getOfficial_url gives non-null text unless null is assigned;
	 * act_url has no such default.
	 */
	private String official_url = "";
	private int has_official;
	private int wantgo;
	private int has_transfer;
	private int transfer_num;
	private int has_post;
	private int has_channel;
	private String act_intro;
	private String act_url;
	/**
	 * Empty by default, like official_url, so string checks need no null test unless null is
	 * assigned.
	 */
	private String channel_url = "";

	public List<EventActCource> getActCource_list() {
		return actCource_list;
	}

	public List<EventChannel> getChannel_list() {
		return channel_list;
	}

	public int getFollow() {
		return follow;
	}

	public String getOfficial_url() {
		return official_url;
	}

	public int getHas_official() {
		return has_official;
	}

	public int getWantgo() {
		return wantgo;
	}

	public int getHas_transfer() {
		return has_transfer;
	}

	public int getTransfer_num() {
		return transfer_num;
	}

	public int getHas_post() {
		return has_post;
	}

	public int getHas_channel() {
		return has_channel;
	}

	public String getAct_intro() {
		return act_intro;
	}

	public String getAct_url() {
		return act_url;
	}

	public String getChannel_url() {
		return channel_url;
	}
}
