/*
 * Logs through android.util.Log with one switch. Debug, warn and thread-tagged info lines, and the
 * file append in writeLogFile, are dropped while logging is off. Error and logError always reach
 * Log.e. Null tags become empty strings, and messages pass through String.valueOf, so a null
 * message prints as "null". writeLogFile also echoes its line as a debug log and appends under the
 * class lock.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用日志：调试日志可关闭，错误日志始终输出；writeLogFile 追加到指定的日志文件
 */
public class Logger2 {
    /**
     * volatile so a change made on one thread is seen by loggers on other threads without locking.
     * It starts as true.
     */
    private static volatile boolean logEnabled = true;

    private Logger2() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    private static String safeTag(String tag) {
        return tag == null ? "" : tag;
    }

    private static String safeMsg(Object msg) {
        // String.valueOf turns null into the text "null", so Log never receives a null message.
        return String.valueOf(msg);
    }

    public static void debug(String tag, String msg) {
        if (logEnabled) {
            Log.d(safeTag(tag), safeMsg(msg));
        }
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (logEnabled) {
            Log.d(safeTag(tag), safeMsg(msg), tr);
        }
    }

    public static void warn(String tag, String msg) {
        if (logEnabled) {
            Log.w(safeTag(tag), safeMsg(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(safeTag(tag), safeMsg(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(safeTag(tag), safeMsg(msg), tr);
    }

    /** 记录异常 */
    public static void logError(String tag, String msg, Throwable tr) {
        Log.e(safeTag(tag), safeMsg(msg), tr);
    }

    public static void logError(String tag, String msg) {
        Log.e(safeTag(tag), safeMsg(msg));
    }

    /** 带线程名的信息日志 */
    public static void infoWithThread(String tag, String msg) {
        if (logEnabled) {
            Log.i(safeTag(tag), "[" + Thread.currentThread().getName() + "] " + safeMsg(msg));
        }
    }

    /** 把一行日志追加写入 path 指定的文件（仅在日志开启时） */
    public static void writeLogFile(String path, String tag, String msg) {
        // The debug echo comes first and obeys the same switch as the file write.
        debug(tag, msg);
        if (!logEnabled || path == null || path.length() == 0) {
            return;
        }
        // Taking the class lock keeps lines appended through this method by different threads from
        // interleaving.
        synchronized (Logger2.class) {
            FileWriter writer = null;
            try {
                File file = new File(path);
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // The true flag appends, and a missing file is created.
                writer = new FileWriter(file, true);
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
                // Each line holds a timestamp to the millisecond, the tag, a colon and the
                // message, and ends in CRLF.
                writer.write(time + " " + safeTag(tag) + ": " + safeMsg(msg) + "\r\n");
            } catch (IOException e) {
                // Write failures go only to Log.e; the caller is never told.
                Log.e("Logger2", "write log file error", e);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
