/*
 * A thin wrapper over android.util.Log that puts "iData_" before every tag, so a tag of "Net" is
 * logged as "iData_Net". Verbose, debug, info and warning calls print only after
 * setDebugLogging(true), and error calls always print.
 */
package com.iflytek.idata.icid;

import android.util.Log;

/**
 * 日志辅助类
 */
public class Logger {


	private static final String TAG = "iData_";

    /**
     * Static and shared by all callers. It starts as false, so nothing below error level is logged
     * until it is set.
     */
    private static boolean mLoggingEnabled = false;

    public static void setDebugLogging(boolean loggingEnabled) {
        mLoggingEnabled = loggingEnabled;
    }
    
	public static void v(String tag, String msg) {
		if (mLoggingEnabled) {
			Log.v(TAG + tag, msg);
		}
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (mLoggingEnabled) {
			Log.v(TAG + tag, msg, tr);
		}
	}


	public static void d(String tag, String msg) {
		if (mLoggingEnabled) {
			Log.d(TAG + tag, msg);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (mLoggingEnabled) {
			Log.d(TAG + tag, msg, tr);
		}
	}

	public static void i(String tag, String msg) {
		if (mLoggingEnabled) {
			Log.i(TAG + tag, msg);
		}
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (mLoggingEnabled) {
			Log.i(TAG + tag, msg, tr);
		}
	}

	public static void w(String tag, String msg) {
		if (mLoggingEnabled) {
			Log.w(TAG + tag, msg);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (mLoggingEnabled) {
			Log.w(TAG + tag, msg, tr);
		}
	}

	public static void w(String tag, Throwable tr) {
		if (mLoggingEnabled) {
			Log.w(TAG + tag, tr);
		}
	}

	/**
	 * Has no enabled check, so errors reach logcat even with debug logging off.
	 */
	public static void e(String tag, String msg) {
		Log.e(TAG + tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {

        Log.e(TAG + tag, msg, tr);

    }

}
