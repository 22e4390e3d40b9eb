/*
 * Static wrapper over android.util.Log: debug, info and warn output is dropped while
 * setEnabled(false) is in force, but error output is always written. Null tags become empty
 * strings and messages pass through String.valueOf, so a null message prints as "null". The log,
 * e, logError, logException and logThrowable methods only forward to info or error.
 */
package unnamed;

import android.util.Log;

/**
 * SDK 侧日志：调试/信息日志可关闭（setEnabled），错误日志始终输出
 */
public class AppLogger {
    /**
     * volatile so a setEnabled call on one thread is seen by logging calls on other threads
     * without locking.
     */
    private static volatile boolean enabled = true;

    private AppLogger() {
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static String safeTag(String tag) {
        return tag == null ? "" : tag;
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(safeTag(tag), String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.d(safeTag(tag), String.valueOf(msg), tr);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(safeTag(tag), String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void infoWithThread(String tag, String msg) {
        if (enabled) {
            // The thread name is prefixed, e.g. "[main] started"; string concatenation turns a
            // null message into "null" just as String.valueOf does in the other methods.
            Log.i(safeTag(tag), "[" + Thread.currentThread().getName() + "] " + msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(safeTag(tag), String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(safeTag(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(safeTag(tag), String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    public static void logThrowable(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }
}
