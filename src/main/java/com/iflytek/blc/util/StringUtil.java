package com.iflytek.blc.util;

/**
 * 字符串工具.
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Trimmed text, or null when it is null or blank.
	 */
	public static String trimToNull(String str) {
		if (str == null) {
			return null;
		}
		String s = str.trim();
		return s.length() == 0 ? null : s;
	}

	/**
	 * Trimmed text, or "" for null.
	 */
	public static String trimToEmpty(String str) {
		return str == null ? "" : str.trim();
	}
}
