package com.teldetro.common.cache;

import java.util.LinkedHashMap;
import java.util.Map;

import com.teldetro.common.entity.ChannelSelectService;

/** The hotel and traffic services picked on the channel screen, by item id, in the order picked. */
public class Cache {
	public static Map<Integer, ChannelSelectService> channelHotelMap = new LinkedHashMap<Integer, ChannelSelectService>();
	public static Map<Integer, ChannelSelectService> channelTrafficMap = new LinkedHashMap<Integer, ChannelSelectService>();
}
