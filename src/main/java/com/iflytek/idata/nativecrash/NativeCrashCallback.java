package com.iflytek.idata.nativecrash;

/**
 * Called from the native crash handler when a native signal is caught.
 */
public interface NativeCrashCallback {

	/**
	 * @param sigName       signal name, e.g. SIGSEGV
	 * @param tombstone     the native dump text
	 * @param javaStackName name of the Java thread that crashed, for its Java stack
	 */
	void onNativeCrash(String sigName, String tombstone, String javaStackName);
}
