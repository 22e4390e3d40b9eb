/*
 * Collects exception message texts; the second is a String.format template with one %s
 * placeholder.
 */
package com.elsavia.ztapp.unified.common.constant;

public interface ExceptionTips {

    String CONFIG_UNINITIALIZED = "Unified Component was uninitialized from config.";

    String CONFIG_FAILED_TO_INITIALIZE = "File not found or failed to initialize from '%s'.";
}
