/*
 * Treats a click as repeated when it comes less than 2000 ms after the previous call.
 */
package unnamed;

import android.os.SystemClock;

public class DoubleClickGuard {
    private long lastClickTime;

    public DoubleClickGuard() {
        lastClickTime = 0;
    }

    public boolean isDoubleClick() {
        boolean result = false;
        long currentTime = SystemClock.elapsedRealtime();

        if (lastClickTime > 0 && currentTime - lastClickTime < 2000) {
            result = true;
        }

        // This is stored even for repeated clicks, so steady taps 1500 ms apart keep returning
        // true.
        lastClickTime = currentTime;

        return result;
    }
}
