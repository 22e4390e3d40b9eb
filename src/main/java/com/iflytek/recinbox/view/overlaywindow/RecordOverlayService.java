/*
 * Keeps the record overlay receiver registered for screen-off and close-system-dialogs events
 * while it runs, and returns START_STICKY so the system restarts it after killing it. On destroy
 * it cancels the notification with the fixed id.
 */
package com.iflytek.recinbox.view.overlaywindow;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import unnamed.Logger2;

/**
 * 1.监听 ACTION_SCREEN_OFF 广播 2.保证service不挂
 * 
 */
public class RecordOverlayService extends Service {
	private NotificationManager notificationManager;
	/**
	 * String.hashCode is fixed by the language, so this id is the same on every run.
	 */
	private static int notificationId = "UniqueIflyLocker".hashCode();
	private RecordOverlayReceiver screenReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		ensureNotificationManager();
		registerScreenReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleIntent(intent);
		// START_STICKY asks the system to recreate the service after it is killed; such a restart
		// may deliver a null intent, which handleIntent ignores.
		return Service.START_STICKY;
	}

	private void handleIntent(Intent intent) {
		if (intent == null)
			return;

		String action = intent.getAction();
		if (TextUtils.isEmpty(action))
			return;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelForegroundMode();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void ensureNotificationManager() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
	}

	private void cancelForegroundMode() {
		Logger2.infoWithThread("LockScreenService", "cancelForegroundMode() runs");

		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		notificationManager.cancel(notificationId);
	}

	/** 注册广播接收器 */
	private void registerScreenReceiver() {
		screenReceiver =  new RecordOverlayReceiver();
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Screen-off cannot be received through a manifest entry, so the receiver has to be
		// registered at run time.
		registerReceiver(screenReceiver, filter);
	}
	
}
