/*
 * Logs the time elapsed since a single shared start mark. start stores SystemClock.elapsedRealtime
 * in a static field, and logElapsed appends " T:<ms>" to a message. Because the mark is shared,
 * calling start again resets it for every caller.
 */
package unnamed;

import android.os.SystemClock;

/**
 * 性能验证日志
 */
public class TimingLog {
    private static long startTime;

    public TimingLog() {

    }

    public static void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    private static String formatElapsed(String str) {
        long endTime = SystemClock.elapsedRealtime();
        // If start was never called, startTime is 0 and the figure equals milliseconds since boot.
        return str + " T:" + (endTime - startTime);
    }

    public static void logElapsed(String tag, String str) {
        AppLogger.debug(tag, formatElapsed(str));
    }
}
