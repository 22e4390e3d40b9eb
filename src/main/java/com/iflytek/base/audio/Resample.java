/*
 * Holds native resampling entry points from audio_rb_v2, loaded once at class initialisation, and
 * exposes only parameter get and set, both of which do nothing when that load failed.
 */
package com.iflytek.base.audio;

import unnamed.Logger2;

public class Resample {

	private static boolean loaded = false;

	// Initialization
	static {
		try {
			System.loadLibrary("audio_rb_v2");
			loaded = true;
		} catch (UnsatisfiedLinkError err) {
			Logger2.logError("record", "resample", err);
		}
	}

	private static native int nativeInit(int inRate, int outRate, int channel);
	private static native int nativeFft(byte[] inBuffer, int inBufferSize, byte[] outBuffer);
	private static native int nativeResample(byte[] inBuffer, int inBufferSize, byte[] outBuffer);
	private static native int nativeUnInit();

	private static native int nativeSetParam(int param, String value);
	private static native int nativeGetParam(int param);

	/**
	 * 设置参数
	 *
	 * @param key
	 * 参数类型
	 *
	 * @param value
	 * 参数值
	 */
	public static void setParam(int key, String value) {
		if (loaded) {
			// The native return code is discarded.
			nativeSetParam(key, value);
		}
	}

	/**
	 * 获取参数
	 *
	 * @param key
	 * 参数类型
	 *
	 * @return 参数值
	 */
	public static int getParam(int key) {
		if (loaded) {
			return nativeGetParam(key);
		}
		// Also returned when the library is not loaded, so 0 can mean either case.
		return 0;
	}

}
