/*
 * Declares the native entry points of the blc library and loads that library once, when the class
 * is first initialized. The two provider setters hand Java objects to native code for it to query
 * device and network facts; the other methods pass settings, limits and user ids down or read
 * identifiers back.
 */
package com.iflytek.blc.jni;

import android.util.Log;

import com.iflytek.blc.core.NetworkStateProvider;
import com.iflytek.blc.core.PlatformInfoProvider;

/**
 * Java side of the maker's native BLC library. Without the library (as on a phone that lacks it)
 * the load fails here and is logged; a native method then throws UnsatisfiedLinkError to its
 * caller.
 */
public class JniBlc {

	private static final String TAG = "JniBlc";

	static {
		try {
			// The platform maps the name "blc" to libblc.so in the app's native library directory.
			System.loadLibrary("blc");
		} catch (Throwable e) {
			Log.e(TAG, "load library blc failed: " + e);
		}
	}

	public native void initializeByContent(String configContent, String dataFilePath);

	public native void setPlatformInfoProvider(PlatformInfoProvider provider);

	public native void setNetworkStateProvider(NetworkStateProvider provider);

	public native void destroy();

	public native void enterForeground();

	public native void forceLogUpload();

	public native String getAccessPoint();

	public native String getAid();

	public native String getDownfrom();

	public native String getImei();

	public native String getSid();

	public native String getUid();

	public native String getUserAgent();

	public native String getUserId();

	public native String getVersion();

	public native void saveCachedLogs();

	public native void setAttachedLogUploadLimit(int logCount);

	public native void setClientCtrlCodeDefaultValue(String[] keys, int[] values);

	public native void setConnTimeout(int timeout);

	public native void setCrashLogUploadLimit(int logCount);

	public native void setDebugable(boolean debugable);

	public native void setErrorLogUploadLimit(int logCount);

	public native void setLanguage(String language);

	/**
	 * The six limits pair a per-day with a per-hour value for logs, errors and crashes in that
	 * order; since all are int, the compiler cannot catch swapped arguments.
	 */
	public native void setLogUploadLimit(int logPerDay, int logPerHour, int errorPerDay, int errorPerHour,
			int crashPerDay, int crashPerHour);

	public native void setOpLogUploadLimit(int logCount);

	public native void setRecvTimeout(int timeout);

	public native void setSendTimeout(int timeout);

	public native void setStatLogUploadLimit(int logCount);

	public native void setUid(String uid);

	public native void setUserId(String userId);

	public native void setVoiceLogUploadLimit(int logCount);

	public native void triggerLogUpload();
}
