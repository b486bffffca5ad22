/*
 * Answer to RunnerListRQ (service 48): one page of runners, in a private list that starts empty
 * and is returned directly.
 */
package com.teldetro.api.runner;

import java.util.ArrayList;
import java.util.List;

import com.teldetro.api.ServiceRS;
import com.teldetro.common.entity.RunnerList;

/** A page of an event's runners. */
public class RunnerListRS extends ServiceRS {
	private List<RunnerList> mRunnerList = new ArrayList<RunnerList>();

	public List<RunnerList> getmRunnerList() {
		return mRunnerList;
	}
}
