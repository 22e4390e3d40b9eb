/*
 * Declares private native encode and decode entry points from the amrnb_rb library, each with an
 * init, a buffer-processing call and a release that take an int handle.
 */
package com.iflytek.base.audio;

import unnamed.Logger2;

public class AmrNbCodec {

	private static boolean loaded = false;

	// Initialization
	static {
		// A missing library is logged rather than thrown, so the class still initialises, with
		// loaded left false.
		try {
			System.loadLibrary("amrnb_rb");
			loaded = true;
		} catch (UnsatisfiedLinkError err) {
			Logger2.logError("record", "amrnb encoder", err);
		}
	}


	private static native int nativeInitEncode(int bitrate);

	private static native int nativeEncode(int inHandle, byte[] inBuffer,
	                                       int inBufferSize, byte[] outBuffer, int outBufferSize);

	private static native int nativeDinitEncode(int inHandle);


	private static native int nativeInitDecode();

	private static native int nativeDecode(int inHandle, byte[] inBuffer,
	                                       int inBufferSize, byte[] outBuffer, int outBufferSize);

	private static native int nativeDinitDecode(int inHandle);



}
