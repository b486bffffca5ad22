package com.teldetro.api.runner;

import com.teldetro.api.ServiceRQ;

/** Lists the runners signed up for an event, a page from offset. */
public class RunnerListRQ extends ServiceRQ {
	public RunnerListRQ(int actid, int offset) {
		super(48, RunnerListRS.class);
		put("actid", actid);
		put("offset", offset);
	}
}
