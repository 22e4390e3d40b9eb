/*
 * Handles broadcasts for a call-recording setting, connectivity changes and storage mount changes.
 * A positive recording-source extra is saved through IflySetting. On a connection it refreshes
 * DeviceInfoManager and, once RecinboxApp reports recording ready, passes the connected monitor
 * on. Mount, eject and removal events make NormalRecordController re-check its recording state.
 */
package com.iflytek.recinbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.iflytek.recinbox.bl.record.normal.NormalRecordController;
import com.iflytek.recinbox.sdk.setting.IflySetting;

import unnamed.DeviceInfoManager;
import unnamed.Logger2;
import unnamed.NetworkMonitor2;

public class MainReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "RecordMainReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.infoWithThread(LOG_TAG, "MainReceiver onReceive");
        if (intent == null) {
            return;
        }
        Logger2.infoWithThread(LOG_TAG, "receiver action = " + intent.getAction());
        if ("com.iflytek.recinbox.ACTION_SAVE_CALL_SETTING".equals(intent.getAction())) {
            // A missing extra yields -1 and only values above zero are saved, so zero or negative
            // values leave the stored source unchanged.
            int value = intent.getIntExtra("EXT_CALL_RECORD_AS", -1);
            Logger2.debug(LOG_TAG, "onReceive ACTION_SAVE_CALL_SETTING value=" + value);
            if (value > 0) {
                IflySetting.getInstance().setSetting("KEY_CAll_RECORD_SOURCE", value);
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkMonitor2 monitor = new NetworkMonitor2(context);
            Logger2.debug(LOG_TAG, "onReceive net flag=" + monitor.isConnected());
            if (monitor.isConnected()) {
                DeviceInfoManager.refresh(context);
                // recordReady is set by RecinboxApp.initRecordService; until then only the refresh
                // runs.
                if (RecinboxApp.isRecordReady()) {
                    DeviceInfoManager.getInstance().onNetworkAvailable(monitor);
                }
            }
        } else if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())
                || Intent.ACTION_MEDIA_EJECT.equals(intent.getAction())
                || Intent.ACTION_MEDIA_REMOVED.equals(intent.getAction())) {
            // 响应存储挂载状态变化
            Logger2.debug(LOG_TAG, "onReceive =" + intent);
            NormalRecordController.getInstance(context).checkRecordState();
        }
    }
}
