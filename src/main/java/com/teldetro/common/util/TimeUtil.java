/*
 * Formats a timestamp against the device's current day in the default time zone.
 */
package com.teldetro.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtil {

	/** Chat-style time: "HH:mm" today, "昨天 HH:mm" yesterday, else "yyyy-MM-dd HH:mm". */
	public static String formatChatTime(long millis) {
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(millis);
		// Starts as midnight today; a time at or after it is today, and after stepping back one
		// day, a time at or after yesterday's midnight is yesterday.
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(time.getTime());
		// E.g. at 10:00 on the 5th, 08:15 on the 5th gives "08:15", 23:40 on the 4th gives "昨天
		// 23:40", and 23:40 on the 3rd gives the full date. Future times also count as today.
		if (!time.before(day)) {
			return hm;
		}
		day.add(Calendar.DAY_OF_MONTH, -1);
		if (!time.before(day)) {
			return "昨天 " + hm;
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(time.getTime());
	}
}
