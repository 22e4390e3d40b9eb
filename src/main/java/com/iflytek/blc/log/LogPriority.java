/*
 * Three levels in rising order; LogUtil.priority2Int maps them to 0, 1 and 2, with null treated as
 * NORMAL.
 */
package com.iflytek.blc.log;

/**
 * 日志等级.
 */
public enum LogPriority {
	LOW, NORMAL, HIGH
}
