package unnamed;

import android.os.SystemClock;

/**
 * Guards against repeated taps: isFastClick is true when called again within 500 ms of the last
 * accepted click.
 */
public class ClickDebounce {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime = 0;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime > 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
