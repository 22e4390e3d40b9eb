/*
 * Keeps RecordOverlayReceiver registered for screen-off and close-system-dialogs broadcasts for as
 * long as the service lives. onCreate gets the notification manager and registers the receiver.
 * onStartCommand only checks the intent and returns START_STICKY. onDestroy cancels the
 * notification with the fixed id.
 */
package com.iflytek.recinbox.ui.overlaywindow;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

public class RecordOverlayService extends Service {

	/** 通知栏管理 */
	private NotificationManager notificationManager;

	/** 通知栏id */
	private static int notificationId = "UniqueIflyLocker".hashCode();

	private RecordOverlayReceiver overlayReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		ensureNotificationManager();// 获取通知栏管理实例
		registerOverlayReceiver();

	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// 处理intent
		handleIntent(intent);
		// START_STICKY asks the system to recreate the service after it is killed, and it may then
		// call onStartCommand with a null intent, which handleIntent returns from.
		return START_STICKY;
	}

	/**
	 * 处理启动意图
	 */
	private void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		} else {
			String action = intent.getAction();
			if (TextUtils.isEmpty(action)) {
				return;
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelNotification(); // 禁用通知栏
	}

	@Override
	public IBinder onBind(Intent intent) {
		// 本服务用不到bind机制，对应实现返回null
		return null;
	}

	/**
	 * 获取通知栏管理实例
	 */
	private void ensureNotificationManager() {
		if (this.notificationManager == null) {
			this.notificationManager = (NotificationManager) this
					.getSystemService(NOTIFICATION_SERVICE);
		}
	}

	/**
	 * APP退出，禁用通知
	 */
	private void cancelNotification() {
		Log.i("LockScreenService", "cancelForegroundMode() runs");
		// The manager is fetched again if missing, so cancel is never called on null.
		if (this.notificationManager == null) {
			this.notificationManager = (NotificationManager) this
					.getSystemService(RecordOverlayService.NOTIFICATION_SERVICE);
		}
		this.notificationManager.cancel(notificationId);
	}

	/**
	 * 处理上下文注册，屏幕开关广播接收器
	 */
	private void registerOverlayReceiver() {
		overlayReceiver = new RecordOverlayReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Registered in code, since screen-off broadcasts reach only receivers registered at
		// runtime.
		this.registerReceiver(overlayReceiver, intentFilter);
	}

}
