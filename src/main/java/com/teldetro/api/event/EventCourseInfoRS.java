/*
 * Answer to EventCourseInfoRQ (service 47): one course's information, which stays null until set.
 */
package com.teldetro.api.event;

import com.teldetro.api.ServiceRS;
import com.teldetro.common.entity.EventCourseInfo;

/** A course's information. */
public class EventCourseInfoRS extends ServiceRS {
	private EventCourseInfo mRCourseInfo;

	public EventCourseInfo getmRCourseInfo() {
		return mRCourseInfo;
	}
}
