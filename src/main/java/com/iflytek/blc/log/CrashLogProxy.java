/*
 * Packages a crash report for native code by turning an optional list of attached files and a map
 * of key parameters into plain arrays, and the priority into an int. Text fields are trimmed to
 * null before the native call.
 */
package com.iflytek.blc.log;

import com.iflytek.blc.util.LogUtil;
import com.iflytek.blc.util.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class CrashLogProxy {

	/**
	 * 添加崩溃信息
	 * 
	 * @param params
	 *            关键参数信息
	 * @param priority
	 *            日志等级
	 */
	public static void addCrashMsg(String type, String info, String callStack, String detail, Map<String, String> params, LogPriority priority) {
		// Passes no attached files and no uuid; the other overload trims the text again, which
		// changes nothing.
		addCrashMsg(type, StringUtil.trimToNull(info), StringUtil.trimToNull(callStack), StringUtil.trimToNull(detail), params, priority, null, null);
	}

	/**
	 * 添加崩溃信息
	 * 
	 * @param params
	 *            关键参数信息
	 * @param priority
	 *            日志等级
	 */
	public static void addCrashMsg(String type, String info, String callStack, String detail, Map<String, String> params,
			LogPriority priority, List<String> attachedFiles, String uuid) {
		// Stays null when the list is null or empty, so native code receives null rather than a
		// zero-length array.
		String[] files = null;
		if (attachedFiles != null && !attachedFiles.isEmpty()) {
			files = new String[attachedFiles.size()];
			attachedFiles.toArray(files);
		}

		// Filled in map iteration order so each index pairs a key with its value; both arrays stay
		// null when params is null or empty.
		String[] keys = null, values = null;
		if (params != null && !params.isEmpty()) {
			Set<Map.Entry<String, String>> entrys = params.entrySet();
			keys = new String[params.size()];
			values = new String[params.size()];

			int i = 0;
			for (Map.Entry<String, String> entry : entrys) {
				keys[i] = entry.getKey();
				values[i] = entry.getValue();
				i++;
			}
		}
		

		// LogUtil.priority2Int converts the priority enum into the int the native method expects.
		nativeAddCrashMsg(type, StringUtil.trimToNull(info), StringUtil.trimToNull(callStack), StringUtil.trimToNull(detail), keys, values, LogUtil
				.priority2Int(priority), files, uuid);
	}

	private static native void nativeAddCrashMsg(String pkg, String type, String info, String callStack, String[] keys, String[] values,
			int priority, String[] attachedFiles, String uuid);
}
