/*
 * Throws an unchecked RuntimeException carrying the given message, so cast never returns normally.
 */
package com.elsavia.ztapp.unified.common.exception;

public class ExceptionCast {

    public static void cast(String message) {
        // 抛出运行时异常
        throw new RuntimeException(message);
    }
}
