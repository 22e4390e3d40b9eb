/*
 * Static wrapper over android.util.Log that puts one shared prefix before each caller's tag, with
 * a single static switch deciding whether the lower levels reach the log at all.
 */
package com.iflytek.idata.util;

import android.util.Log;

/**
 * IFlyCollector 日志. d/i/w are written only in debug mode, e always.
 */
public class Logging {

    private static final String TAG = "iData_";

    /**
     * Static, so one call to setDebugLogging affects every caller; it starts false, so only error
     * messages appear until it is turned on.
     */
    private static boolean mDebug = false;

    public static void setDebugLogging(boolean debug) {
        mDebug = debug;
    }

    public static boolean isDebugLogging() {
        return mDebug;
    }

    public static void d(String tag, String msg) {
        if (mDebug) {
            // The tag written is the prefix joined to the caller's tag, for example a tag of "Net"
            // is logged as "iData_Net".
            Log.d(TAG + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (mDebug) {
            Log.i(TAG + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (mDebug) {
            Log.w(TAG + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(TAG + tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(TAG + tag, msg, tr);
    }
}
