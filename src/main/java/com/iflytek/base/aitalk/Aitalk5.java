/*
 * Loads a native library from a given path at most once and bridges calls from it back to Java.
 * The static on* methods forward each call to the single registered IAitalkCallback and return 0
 * when none is set. The Jni* methods are native and bind to whatever library loadLibrary loaded,
 * so a successful load must come first or they throw UnsatisfiedLinkError. The loaded flag and the
 * callback are static and shared by all callers.
 */
package com.iflytek.base.aitalk;

import java.io.File;
import java.io.FileNotFoundException;

import unnamed.Logger2;

public class Aitalk5 {

	private static boolean loaded = false;
	private static IAitalkCallback callback = null;

	/**
	 * Returns at once after any earlier success, even for a different path. A missing or
	 * unreadable file, or an Exception from System.load, is only logged and leaves loaded false;
	 * an UnsatisfiedLinkError is an Error and is not caught here.
	 */
	public static void loadLibrary(String jniPath) {
		if (loaded) {
			return;
		}
		try {
			File file = new File(jniPath);
			if (file.exists() && file.canRead()) {
				System.load(jniPath);
				loaded = true;
			} else {
				Logger2.debug("", "", new FileNotFoundException());
			}
		} catch (Exception e) {
			Logger2.debug("", "", e);
		}
	}

	public static boolean isJniLoaded() {
		return loaded;
	}

	public static void setCallback(IAitalkCallback callback) {
		Aitalk5.callback = callback;
	}

	public static int onCallMessage(int messageId) {
		// Reads the field once into a local so a concurrent setCallback(null) cannot slip in
		// between the null check and the call.
		IAitalkCallback cb = callback;
		if (cb != null)
			cb.nativeMessage(messageId);
		return 0;
	}

	public static int onCallResult() {
		IAitalkCallback cb = callback;
		if (cb != null)
			cb.nativeResult();
		return 0;
	}

	public static int onJniOpenFile(String fileName) {
		IAitalkCallback cb = callback;
		if (cb != null)
			return cb.nativeOpenFile(fileName);
		return 0;
	}

	public static int onJniReadFile(int handle, int position, int size) {
		IAitalkCallback cb = callback;
		if (cb != null)
			return cb.nativeReadFile(handle, position, size);
		return 0;
	}

	public static native int JniCreate(String fileName, int params);
	public static native int JniDestroy();

	public static native void JniStart(String fileName);
	public static native int JniStop();

	public static native int JniSetGrammarPath(String path);
	public static native int JniAppendData(byte[] buffer, int nSize);
	public static native int JniRunTask();
	public static native int JniOnReadResource(byte[] buffer, int position, int size);
	public static native int JniEndData();
	public static native int JniGetEngineState();
	public static native int JniSetParam(int id, int value);

	public static native int JniGetResCount();
	public static native int JniGetSlotNumber(int index);
	public static native int JniGetSlotConfidence(int index, int slotIndex);
	public static native String JniGetSlotName(int index, int slotIndex);
	public static native int JniGetItemNumber(int index, int slotIndex);
	public static native int JniGetItemId(int index, int slotIndex, int itemIndex);
	public static native String JniGetItemText(int index, int slotIndex, int itemIndex);
	public static native int JniGetConfidence(int index);

	public interface IAitalkCallback {
		int nativeMessage(int messageId);
		int nativeResult();

		int nativeOpenFile(String fileName);
		int nativeReadFile(int handle, int fileOffset, int readLen);
	}

}
