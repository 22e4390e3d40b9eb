/*
 * Declares the four engine status values, from Uninit through Running.
 */
package com.iflytek.recinbox.sdk.aitalk.impl;

public class AitalkRecognizer {
	
	// engine status
	enum AitalkStatus {
		Uninit, Initiating, Idle, Running
	}
}
