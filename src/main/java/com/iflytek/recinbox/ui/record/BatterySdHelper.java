/*
 * A broadcast receiver that stores the "level" extra of each intent it receives and notifies a
 * listener. It also gives rough estimates of remaining recording minutes, from free storage space
 * and from that stored level.
 */
package com.iflytek.recinbox.ui.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.recinbox.RecinboxApp;

import unnamed.StorageConfig;
import unnamed.StorageSpaceUtil;

public class BatterySdHelper extends BroadcastReceiver {
    /**
     * Stays -1 until the first broadcast, which getBatteryMinutes treats as no estimate.
     */
    private int batteryLevel = -1;

    public void setListener(BatteryChangeListener listener) {
        this.listener = listener;
    }

    private BatteryChangeListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives 0, which also yields 0 minutes.
        int level = intent.getIntExtra("level", 0);
        this.batteryLevel = level;
        if (this.listener != null) {
            listener.onBatteryChanged();
        }
    }


    public interface BatteryChangeListener {
        void onBatteryChanged();
    }

    //一分钟， 220K
    public int getSdRecordMinutes() {

        boolean isUseExt = StorageConfig.getInstance(RecinboxApp.getAppContext()).isUseExtStorage();
        String sdPath = StorageSpaceUtil.getSdPath();
        // Measures the external storage path when the storage config selects it.
        if (isUseExt){
            sdPath = StorageSpaceUtil.getExtSdPath();
        }
        long avaibleSize = StorageSpaceUtil.getAvailableSize(sdPath);
        int avaibleMinutes = 0;
        // A negative size gives 0 minutes; for example, 22,000,000 free bytes give 100.
        if (avaibleSize >= 0) {
            avaibleMinutes = (int) (avaibleSize / (220 * 1000));
        }

        return avaibleMinutes;

    }

    public int getBatteryMinutes() {
        int mins = 0;
        if (batteryLevel > 0) {
            int perumMins = 10;
            if (batteryLevel > 10) {
                // The first 10 percent count one minute each and every further percent eight;
                // level 50 gives 10 + 8 × 40 = 330.
                mins = perumMins + (8 * (batteryLevel - 10));
            } else {
                mins = batteryLevel;
            }
        }
        return mins;
    }
}
