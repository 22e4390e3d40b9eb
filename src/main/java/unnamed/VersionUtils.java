/*
 * Wraps the platform SDK level, with one check for API 16 (Jelly Bean) or newer.
 */
package unnamed;

import android.os.Build;

public class VersionUtils {

    public static boolean isJellyBeanOrLater() {
        // 16
        return getSdkInt() >=  Build.VERSION_CODES.JELLY_BEAN;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
