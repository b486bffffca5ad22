/*
 * Holds the shared log tag and a deprecation-warning method for pull-to-refresh code.
 */
package com.external.pulltorefresh.library.internal;

public class Utils {

	static final String LOG_TAG = "PullToRefresh";

	public static void warnDeprecation(String deprecated, String replacement) {

	}
}
