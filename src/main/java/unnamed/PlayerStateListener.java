/*
 * Subclasses implement onStateChanged. register hooks a PhoneStateListener for call-state changes
 * and a broadcast receiver for outgoing calls, and both forward to onStateChanged; unregister
 * detaches both. A second register is ignored while the phone listener is set, and unregister
 * clears both fields so register can run again.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Watches the phone state and reports it through onStateChanged: 0 idle, 1 ringing, 2 off-hook
 * (TelephonyManager.CALL_STATE_*), 3 an outgoing call being placed. register must be called on a
 * thread with a Looper; the state is delivered on that thread.
 */
public abstract class PlayerStateListener {
    public static final int STATE_OUTGOING = 3;

    private PhoneStateListener phoneListener;
    private BroadcastReceiver outgoingReceiver;

    public abstract void onStateChanged(int state);

    public void register(Context context) {
        // The guard checks phoneListener only, which is set before the telephony call, so even a
        // failed listen blocks a repeat register until unregister.
        if (context == null || phoneListener != null) {
            return;
        }
        phoneListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                // The phone number is dropped; only the state value is passed on.
                onStateChanged(state);
            }
        };
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
            // Without READ_PHONE_STATE newer systems refuse the listener.
            Logger2.logError("PlayerStateListener", "listen call state error", e);
        }
        outgoingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Every outgoing-call broadcast reports STATE_OUTGOING; nothing in the intent is
                // read.
                onStateChanged(STATE_OUTGOING);
            }
        };
        try {
            context.registerReceiver(outgoingReceiver, new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL));
        } catch (Exception e) {
            Logger2.logError("PlayerStateListener", "register outgoing call error", e);
            // Cleared so that unregister does not try to remove a receiver that was never
            // registered.
            outgoingReceiver = null;
        }
    }

    public void unregister(Context context) {
        if (context == null) {
            return;
        }
        if (phoneListener != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                }
            } catch (Exception e) {
                Logger2.logError("PlayerStateListener", "unlisten call state error", e);
            }
            // Reset even when stopping failed, so a later register sets up a fresh listener.
            phoneListener = null;
        }
        if (outgoingReceiver != null) {
            try {
                context.unregisterReceiver(outgoingReceiver);
            } catch (Exception e) {
                Logger2.logError("PlayerStateListener", "unregister outgoing call error", e);
            }
            outgoingReceiver = null;
        }
    }
}
