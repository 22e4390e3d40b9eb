/*
 * Forwards to android.util.Log with tags unchanged; setDebugLogging flips one process-wide switch
 * that is off at start.
 */
package com.iflytek.collector.common.util;

import android.util.Log;

/**
 * 采集模块日志. Only e() is written when debug logging is off.
 */
public class Logger {

	private static boolean sDebug = false;

	public static void setDebugLogging(boolean debug) {
		sDebug = debug;
	}

	public static void d(String tag, String msg) {
		if (sDebug) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (sDebug) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (sDebug) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
