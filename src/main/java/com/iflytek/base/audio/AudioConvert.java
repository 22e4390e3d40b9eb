/*
 * Declares native entry points for an audio conversion library and loads that library once, when
 * the class is first initialized; a load failure is logged rather than thrown, leaving the loaded
 * flag false.
 */
package com.iflytek.base.audio;

import unnamed.AppLogger;

public class AudioConvert {
	private static boolean libraryLoaded = false;
	
	private static native int nativeInit(int outRate, int outChn, int outSize, int outBitSize);
	private static native int nativeProcess(byte[] inBuf, int inSize, byte[] outBuf, int outSize);
	private static native int nativeEndProcess(byte[] outBuf, int outSize);
	private static native int nativeFinish();

	static {
		try {
            System.loadLibrary("audio_convert");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError ule) {
        	AppLogger.error("Record", "", ule);
        }
	}
	
	
}
