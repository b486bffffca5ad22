package com.teldetro.api.event;

import com.teldetro.api.ServiceRS;

/** Whether the user follows (is_follow 1) / wants to go to (is_wantgo 1) an event. */
public class EventStateRS extends ServiceRS {
	private int is_follow;
	private int is_wantgo;

	public int getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(int is_follow) {
		this.is_follow = is_follow;
	}

	public int getIs_wantgo() {
		return is_wantgo;
	}
}
