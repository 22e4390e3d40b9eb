package com.iflytek.idata.nativecrash;

import android.content.Context;

/**
 * Java side of the maker's native crash library. Without the library (as on a phone that lacks
 * it) loadLibrary throws UnsatisfiedLinkError, which the caller handles.
 */
public class NativeCrashCollect {

	private static final String LIB_NAME = "NativeCrashCollect";

	private static NativeCrashCallback sCallback;

	public static synchronized void loadLibrary(Context context, NativeCrashCallback callback) {
		System.loadLibrary(LIB_NAME);
		sCallback = callback;
		nativeInit(context.getFilesDir().getAbsolutePath());
	}

	/**
	 * Called by the native library on a native crash.
	 */
	static void onNativeCrash(String sigName, String tombstone, String javaStackName) {
		NativeCrashCallback callback = sCallback;
		if (callback != null) {
			callback.onNativeCrash(sigName, tombstone, javaStackName);
		}
	}

	private static native void nativeInit(String dumpDir);
}
