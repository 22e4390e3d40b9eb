/*
 * Reacts to screen-off and close-system-dialogs broadcasts by showing the shared record overlay
 * window, but only while a normal recording is in progress; RecordOverlayService registers it for
 * those two actions.
 */
package com.iflytek.recinbox.view.overlaywindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.recinbox.bl.record.normal.NormalRecordController;

import unnamed.WindowManagerHelper;

/**
 * 用来接收 ACTION_SCREEN_OFF 广播
 */
public class RecordOverlayReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		RecordOverlayView overlayView = RecordOverlayView.getInstance(context);
		if (action.equals(Intent.ACTION_SCREEN_OFF)
				|| action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			if (NormalRecordController.getInstance(context).isRecording()) {
				WindowManagerHelper.getInstance(context).showOverlay(overlayView);
			}
		}
	}

}
