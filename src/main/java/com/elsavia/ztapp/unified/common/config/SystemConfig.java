/*
 * Holds two compile-time constants, a host address string and a debug-logging switch.
 */
package com.elsavia.ztapp.unified.common.config;

public class SystemConfig {
    public static final String HOST = "https://test-integ-env.example";

    public static final boolean DEBUG_LOG_FLAG = true;
}
