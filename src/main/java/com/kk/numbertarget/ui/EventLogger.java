/*
 * Static logEvent hook taking a category and action; its body performs no work.
 */
package com.kk.numbertarget.ui;

public class EventLogger {

	private static String packageName = "com.kk.numbertarget";

	public static void logEvent(final String category, final String action) {

	}
}
