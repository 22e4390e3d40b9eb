package com.iflytek.blc.util;

import com.iflytek.blc.log.LogPriority;

/**
 * 日志参数转换.
 */
public class LogUtil {

	/**
	 * The native level of a priority: LOW 0, NORMAL 1 (also for null), HIGH 2.
	 */
	public static int priority2Int(LogPriority priority) {
		if (priority == null) {
			return 1;
		}
		switch (priority) {
			case LOW:
				return 0;
			case HIGH:
				return 2;
			default:
				return 1;
		}
	}
}
