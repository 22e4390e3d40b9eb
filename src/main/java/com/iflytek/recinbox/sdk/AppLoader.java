/*
 * Lazily created singleton for one-time setup. init stores the application context and creates the
 * AccountManager2 instance, and a flag makes later calls return early. Both getIntance and init
 * are synchronized, so concurrent first calls share one loader and set up once.
 */
package com.iflytek.recinbox.sdk;

import android.content.Context;

import unnamed.AccountManager2;
import unnamed.AppLogger;
import unnamed.CrashHandler;

public class AppLoader {
	
	private Context appContext = null;
	private boolean initialized = false;

	private static AppLoader loader = null;
	
	public static synchronized AppLoader getIntance() {
		if(null == loader) {
			loader = new AppLoader();
		}
		return loader;
	}
	
	public synchronized void init(Context context) {
		if(initialized) {
			return;
		}
		
		// Keeping the application context rather than the one passed in avoids holding an activity
		// past its lifetime.
		appContext = context.getApplicationContext();
		
		AccountManager2.getInstance(this.appContext);
		
		initialized = true;
	}
	
	/**
	 * 设置sdk debug模式
	 * 
	 * @param isSdkDebug
	 */
	public static void setSdkLogcat(boolean isSdkDebug) {
		AppLogger.setEnabled(isSdkDebug);
	}
	
	/**
	 * 捕获并打印程序未捕获异常
	 * 
	 * @param context
	 */
	public static void logUncaughtException(Context context) {
		CrashHandler.install(context);
	}
}
