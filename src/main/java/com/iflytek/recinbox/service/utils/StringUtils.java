package com.iflytek.recinbox.service.utils;

/**
 * 字符串工具.
 */
public class StringUtils {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Pads str on the left with padChar up to size; a longer str is returned as is, null as null.
     */
    public static String leftPad(String str, int size, char padChar) {
        if (str == null) {
            return null;
        }
        int pads = size - str.length();
        if (pads <= 0) {
            return str;
        }
        StringBuilder sb = new StringBuilder(size);
        for (int i = 0; i < pads; i++) {
            sb.append(padChar);
        }
        return sb.append(str).toString();
    }
}
