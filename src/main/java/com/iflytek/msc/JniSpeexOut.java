package com.iflytek.msc;

public class JniSpeexOut {
	
	/**
	 * Holds Speex byte data; null until set, and may be longer than speexdatalen.
	 */
	public byte[] speexdata = null;
	public int handle;
	public int speexdatalen = 0;
	
	public byte[] getData() {
		return speexdata;
	}
	
	/**
	 * Keeps the caller's array itself, not a copy, and leaves speexdatalen unchanged.
	 */
	public void setData(byte[] talkers) {
		speexdata = talkers;
	}
}
