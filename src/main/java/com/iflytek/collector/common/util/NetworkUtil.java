/*
 * Reads the active network from ConnectivityManager, either as a yes-or-no availability or as a
 * type name.
 */
package com.iflytek.collector.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具.
 */
public class NetworkUtil {

	/**
	 * True when there is an active, connected network.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return false;
			}
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A network that is only connecting counts as unavailable.
			return info != null && info.isConnected();
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * The active network's type name ("WIFI", "MOBILE"), or "none".
	 */
	public static String getNetworkType(Context context) {
		// A null context throws inside the try, so it yields "none" like any other failure.
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return info.getTypeName();
			}
		} catch (Throwable e) {
		}
		// Also returned for a network that exists but is not yet connected.
		return "none";
	}
}
