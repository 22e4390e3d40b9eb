/*
 * Wraps Android Base64 and passes null through both ways: encode writes one unbroken line, while
 * decode also accepts line breaks and throws IllegalArgumentException on malformed text.
 */
package com.elsavia.ztapp.unified.common.utils.security;

import android.util.Base64;

/**
 * Base64 编解码（不换行）。
 */
public class Base64Utils {

    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        if (str == null) {
            return null;
        }
        return Base64.decode(str, Base64.DEFAULT);
    }
}
