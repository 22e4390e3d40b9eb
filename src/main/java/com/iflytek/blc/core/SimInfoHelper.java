package com.iflytek.blc.core;

/**
 * Supplies the SIM values the platform info provider reports (for dual-SIM phones, where the
 * system's default answer may be the wrong card). A null return falls back to the system value.
 */
public interface SimInfoHelper {

	String getImsi();

	String getImei();
}
