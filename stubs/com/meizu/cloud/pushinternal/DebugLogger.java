/*
 * Stand-in for com.meizu.cloud.pushinternal.DebugLogger from the Meizu push SDK
 * (com.meizu.flyme.internet:push-internal), which no served registry provides.
 * Only the member the app calls; it writes to android.util.Log.
 */
package com.meizu.cloud.pushinternal;

import android.util.Log;

public class DebugLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
