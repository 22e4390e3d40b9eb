/*
 * Hides the shared floating record view when the screen turns off or system dialogs close, but
 * only while a normal recording is running.
 */
package com.iflytek.recinbox.ui.overlaywindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.recinbox.bl.record.normal.NormalRecordControler;

import unnamed.OverlayWindowManager;

public class RecordOverlayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Getting the singleton may create it on first use, even when nothing ends up hidden.
        RecordOverlayView view = RecordOverlayView.getInstance(context);
        if (action.equals(Intent.ACTION_SCREEN_OFF)
                || action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            if (NormalRecordControler.getInstance(context).isRecording()) {
                OverlayWindowManager.getInstance(context).hideView(view);
            }

        }
    }
}
