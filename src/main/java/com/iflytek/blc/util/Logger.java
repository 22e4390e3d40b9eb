/*
 * Routes log calls to android.util.Log with "BLC_" prepended to each tag, so tag "Http" is written
 * as "BLC_Http"; one static switch gates the debug, info and warn levels.
 */
package com.iflytek.blc.util;

import android.util.Log;

/**
 * BLC 日志. d/i/w only when debugable, e always.
 */
public class Logger {

	private static final String PREFIX = "BLC_";

	/**
	 * Starts false, so only errors are written until setDebugable(true); the switch is
	 * process-wide.
	 */
	private static boolean sDebugable = false;

	public static void setDebugable(boolean debugable) {
		sDebugable = debugable;
	}

	public static void d(String tag, String msg) {
		if (sDebugable) {
			Log.d(PREFIX + tag, msg);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (sDebugable) {
			Log.d(PREFIX + tag, msg, tr);
		}
	}

	public static void i(String tag, String msg) {
		if (sDebugable) {
			Log.i(PREFIX + tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (sDebugable) {
			Log.w(PREFIX + tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(PREFIX + tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(PREFIX + tag, msg, tr);
	}
}
