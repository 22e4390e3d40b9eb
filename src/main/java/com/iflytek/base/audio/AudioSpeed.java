/*
 * Wraps a native audio_speed library loaded at class initialisation; a failed load is only logged
 * and leaves loaded false, and the public uninit and process calls guard the native ones.
 */
package com.iflytek.base.audio;

import unnamed.Logger2;

public class AudioSpeed {

	private static boolean loaded = false;

	// Initialization
	static {
		try {
			System.loadLibrary("audio_speed");
			loaded = true;
		} catch (UnsatisfiedLinkError err) {
			Logger2.logError("record", "audio speed encoder", err);
		}
	}


	private static native int nativeInit();
	private static native int nativeUninit(int handler);
	private static native int nativeProcess(int handler, byte[] inBuffer,
	                                       int inBufferSize, byte[] outBuffer, int outBufferSize);

	private static native int nativeSetParam(int handler, int key1, int key2, float fvalue);

	/**
	 * Logs and returns 0 when the library failed to load or the handler is 0, so a 0 result alone
	 * does not show whether the native call ran; e.g. process(0, ...) logs the handler error and
	 * returns 0.
	 */
	public static int uninit(int handler) {
		if (!loaded) {
			reportLoadError();
		} else if (handler == 0) {
			reportHandlerError();
		} else {
			return nativeUninit(handler);
		}
		return 0;
	}

	public static int process(int handler, byte[] inBuffer, int inBufferSize, byte[] outBuffer, int outBufferSize) {
		if (!loaded) {
			reportLoadError();
		} else if (handler == 0) {
			reportHandlerError();
		} else {
			return nativeProcess(handler, inBuffer, inBufferSize, outBuffer, outBufferSize);
		}
		return 0;
	}

	private static void reportLoadError() {
		Logger2.error("Record_AudioSpeed", "JNI load error");
	}

	private static void reportHandlerError() {
		Logger2.error("Record_AudioSpeed", "handler error == 0");
	}

}
