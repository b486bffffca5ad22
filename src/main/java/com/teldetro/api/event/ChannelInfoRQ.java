package com.teldetro.api.event;

import com.teldetro.api.ServiceRQ;

/** Asks for a sign-up channel's courses, hotels and traffic. */
public class ChannelInfoRQ extends ServiceRQ {
	public ChannelInfoRQ(int channelId) {
		super(49, ChannelInfoRS.class);
		put("channel_id", channelId);
	}
}
