/*
 * Read-only list row of an event: getters only, Serializable, with its clubs as a nested list of
 * EventClub.
 */
package com.teldetro.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One event of a list. The has_* flags are 0/1. */
public class EventItemInfo implements Serializable {
	private int actid;
	private String act_name;
	private String act_site;
	private String act_start;
	private String act_logo;
	private String country_logo;
	/**
	 * Starts empty, so an event without clubs gives an empty list; the getter returns this list
	 * itself.
	 */
	private List<EventClub> clubList = new ArrayList<EventClub>();
	private int has_saibao;
	private int has_signup;
	private int has_transfer;
	/**
	 * A plain int, unlike the 0/1 has_* flags; the class puts no range on it.
	 */
	private int wantgo;

	public int getActid() {
		return actid;
	}

	public String getAct_name() {
		return act_name;
	}

	public String getAct_site() {
		return act_site;
	}

	public String getAct_start() {
		return act_start;
	}

	public String getAct_logo() {
		return act_logo;
	}

	public String getCountry_logo() {
		return country_logo;
	}

	public List<EventClub> getClubList() {
		return clubList;
	}

	public int getHas_saibao() {
		return has_saibao;
	}

	public int getHas_signup() {
		return has_signup;
	}

	public int getHas_transfer() {
		return has_transfer;
	}

	public int getWantgo() {
		return wantgo;
	}
}
