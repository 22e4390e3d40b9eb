/*
 * Moves a service into and out of the foreground by calling its startForeground and stopForeground
 * through reflection, only on SDK level 17 and below. startForeground resolves the method on the
 * given class, invokes it on the given object with an empty Notification under one class-wide id,
 * and posts that notification. stopForeground resolves and caches its method, invokes it with
 * true, cancels the notification and restarts the service from the object's class. Call
 * startForeground first on the same instance, because it sets the notification manager that
 * cancelling needs.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import java.lang.reflect.Method;

public class ForegroundServiceUtil {

	private static final String TAG = "ForegroundServiceUtil";
	
	/**
	 * Must match the exact parameter lists, (int, Notification) and (boolean), or getMethod fails.
	 */
	private static final Class<?>[] startForegroundParamTypes = new Class<?>[] {
		int.class, Notification.class
	};
	private static final Class<?>[] stopForegroundParamTypes = new Class<?>[] {
		boolean.class
	};

	/**
	 * Fixed once per class load from the milliseconds since boot; the same id is used to post and
	 * to cancel the notification.
	 */
	private static final int notificationId = (int)SystemClock.elapsedRealtime();
	private Context context = null;
	private NotificationManager notificationManager = null;
	private Object[] startForegroundArgs = new Object[2];
	private Object[] stopForegroundArgs = new Object[1];
	private Method startForegroundMethod = null;
	private Method stopForegroundMethod = null;

	public ForegroundServiceUtil(Context context) {
		this.context = context;
	}

	/**
	 * 前台服务
	 */
	public void startForeground(Class<?> c, Object context) {
		
		if (getSdkVersion() > 17) {
			AppLogger.debug(TAG, "startForeground android 4.3 not support.");
			return;
		}
		
		// Stored here only; cancelNotification does nothing while this is null.
		this.notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		try {
			this.startForegroundMethod = c.getMethod("startForeground",
					startForegroundParamTypes);
			
			AppLogger.debug(TAG, "startForeground getMethod=:" + this.startForegroundMethod);
			
		} catch (Exception e) {
			// A failed lookup leaves the method null, so the invoke block below is skipped and
			// nothing is posted.
			this.startForegroundMethod = null;		
			
			AppLogger.error(TAG, "Record_startForeground Exception ***");
		}

		Notification notification = new Notification();
		if (this.startForegroundMethod != null) {
			this.startForegroundArgs[0] = Integer.valueOf(notificationId);
			this.startForegroundArgs[1] = notification;
			
			try {
				// Invoked on the object passed in, not on the constructor's Context; if the call
				// or the notify throws, the notification is cancelled.
				this.startForegroundMethod.invoke(context,
						this.startForegroundArgs);
				this.notificationManager.notify(notificationId, notification);
				
				AppLogger.debug(TAG, "startForeground  invoke Ok. id=" + notificationId);
				
			} catch (Exception e) {
				
				AppLogger.error(TAG, "Record_startForeground Exception ***");
				
				cancelNotification();
			}
			
		}

	}

	/**
	 * 移除前台服务
	 */
	public void stopForeground(Class<?> c, Object context) {
		
		if (getSdkVersion() > 17) {
			AppLogger.debug(TAG, "stopForeground android 4.3 not support.");
			return;
		}
		
		try {
			// Resolved once and then cached, so the class argument is ignored on later calls.
			if (this.stopForegroundMethod == null) {
				
				this.stopForegroundMethod = c.getMethod("stopForeground",
						stopForegroundParamTypes);
				
				AppLogger.debug(TAG, "stopForeground getMethod=" + this.stopForegroundMethod);
				
			}
			
			// True also asks the service to remove its foreground notification.
			this.stopForegroundArgs[0] = Boolean.TRUE;
			this.stopForegroundMethod.invoke(context, this.stopForegroundArgs);
			
			AppLogger.debug(TAG, "stopForeground invoke Ok.");
			
		} catch (Exception e) {
			
			AppLogger.error(TAG, "Record_stopForeground Exception  ***");
		}

		// Runs whether or not the reflective stop succeeded.
		cancelNotification();

		try {
			final Intent i = new Intent();
			// Restarts the service by the class of the passed object, started through the
			// constructor's Context.
			i.setClass(this.context, context.getClass());
			this.context.startService(i);
			
			AppLogger.debug(TAG, "stopForeground restart Service:" + context);
		} catch (Exception e) {
			
			AppLogger.error(TAG, "Record_stopForeground Exception  ***");
		}

	}

	private void cancelNotification() {
		if (this.notificationManager != null)
			this.notificationManager.cancel(notificationId);
	}

	private int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
}
