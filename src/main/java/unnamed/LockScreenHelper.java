/*
 * Sends paired lock-screen broadcasts: LOCKIVPCLOSED when a lock is pending, and LOCKIVPSTART to
 * undo it. ivpClosedSent lets each broadcast fire only as the opposite of the last one, so
 * repeated calls send nothing new. markLockPending must come before lockIvpIfPending for the
 * closed broadcast to go out.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class LockScreenHelper {


    private boolean ivpClosedSent = false;
    private boolean lockPending = false;
    private Context appContext;

    public LockScreenHelper(Context context) {
        // Keeps the application context, which outlives any Activity passed in.
        appContext = context.getApplicationContext();
    }

    public void markLockPending() {
        lockPending = true;
    }

    public void clearLockPending() {
        lockPending = false;
        sendIvpStart();
    }

    public void resumeIvp() {
        sendIvpStart();
    }

    public void lockIvpIfPending() {
        if (lockPending) {
            sendIvpClosed();
        }
    }

    private synchronized void sendIvpStart() {
        if (ivpClosedSent) {
            appContext.sendBroadcast(new Intent("com.iflytek.lockscreen.LOCKIVPSTART"));
            Logger2.debug("LockScreenHelper", "sendBroadcast ACTION_LOCK_IVP_START");
            ivpClosedSent = false;
        }
    }

    private synchronized void sendIvpClosed() {
        if (!ivpClosedSent) {
            appContext.sendBroadcast(new Intent("com.iflytek.lockscreen.LOCKIVPCLOSED"));
            Logger2.debug("LockScreenHelper", "sendBroadcast ACTION_LOCK_IVP_CLOSED");
            ivpClosedSent = true;
        }
    }
}
