/*
 * Answer to ChannelInfoRQ (service 49), giving a sign-up channel's courses, hotel services and
 * traffic services. Each list is private and starts empty. The getters return the lists
 * themselves, so changes made through them change this answer.
 */
package com.teldetro.api.event;

import java.util.ArrayList;
import java.util.List;

import com.teldetro.api.ServiceRS;
import com.teldetro.common.entity.ChannelCourse;
import com.teldetro.common.entity.ChannelHotelService;
import com.teldetro.common.entity.ChannelTrafficService;

/** A sign-up channel's courses, hotels and traffic. */
public class ChannelInfoRS extends ServiceRS {
	private List<ChannelCourse> courseList = new ArrayList<ChannelCourse>();
	private List<ChannelHotelService> hotelList = new ArrayList<ChannelHotelService>();
	private List<ChannelTrafficService> trafficList = new ArrayList<ChannelTrafficService>();

	public List<ChannelCourse> getCourseList() {
		return courseList;
	}

	public List<ChannelHotelService> getHotelList() {
		return hotelList;
	}

	public List<ChannelTrafficService> getTrafficList() {
		return trafficList;
	}
}
