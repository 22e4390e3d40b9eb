/*
 * Receives broadcasts carrying a "level" extra, stores that value and notifies an optional
 * listener. getBatteryPercent maps the stored level to a display number, and
 * estimateRemainingMinutes divides the free space on the chosen storage path by a fixed divisor.
 */
package com.iflytek.recinbox.view.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.recinbox.RecinboxApp;

import unnamed.AppSettings;
import unnamed.SdCardHelper;

public class BatterySdHelper extends BroadcastReceiver {
    /**
     * -1 until the first broadcast with a level arrives, so getBatteryPercent returns 0 before
     * then.
     */
    private int level = -1;

    private BatteryLevelListener listener;

    public void setListener(BatteryLevelListener listener) {
        this.listener = listener;
    }

    public int getBatteryPercent() {
        // Levels of zero or less give 0, and 1 to 10 are returned unchanged. Above 10: (level -
        // 10) * 8 + 10, e.g. 12 gives 26.
        int batteryPercent = 0;
        if (level > 0) {
            if (level > 10) {
                batteryPercent = (level - 10) * 8 + 10 + 0;
            } else {
                batteryPercent = level;
            }
        }
        return batteryPercent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without the extra leave the level and listener untouched.
        if (intent.hasExtra("level")) {
            level = intent.getIntExtra("level", 0);
            if (listener != null) {
                listener.onBatteryChanged();
            }
        }
    }

    public interface BatteryLevelListener {
        public void onBatteryChanged();
    }

    public int estimateRemainingMinutes() {
        final boolean useExternalStorage = AppSettings.getInstance(RecinboxApp.getAppContext()).isUseExtStorage();
        String internalStoragePath = SdCardHelper.getExternalStoragePath();
        // The AppSettings flag picks the secondary storage path over the external one.
        String dataPath = useExternalStorage ? SdCardHelper.getSecondaryStoragePath() : internalStoragePath;
        long available = SdCardHelper.getAvailableSpace(dataPath);
        int avail = 0;
        // A negative available value yields 0; otherwise the value is integer-divided, e.g.
        // 2,200,000 / 220000 gives 10.
        if (available >= 0) {
            avail = (int) (available / 220000L);
        }
        return avail;
    }

}
