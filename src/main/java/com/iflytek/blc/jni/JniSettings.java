/*
 * Flattens a Settings object and a work path into plain fields and parallel arrays for the native
 * layer. The constructor copies each setting through its setter. Each map-valued setting becomes a
 * keys array and a values array filled from the same walk over the entries, so index i of one
 * matches index i of the other. A null or empty map leaves both arrays null. Getters hand out
 * clones of the arrays, so a caller editing a result does not change the stored state; setters
 * replace both arrays at once and may be called again after construction.
 */
package com.iflytek.blc.jni;

import com.iflytek.blc.core.Settings;

import java.util.List;
import java.util.Map;

/**
 * jni传递参数定义类
 */
public class JniSettings {

	private String logUrl;
	private String baseUrl;
	private String noticeUrl;
	private String workPath;
	private boolean debugable;

	private int maxUploadCount;
	private int minTimeInterval;
	/**
	 * Parallel to baseValues: same length and same entry order, and both are null when the base
	 * map was null or empty.
	 */
	private String[] baseKeys;
	private String[] baseValues;
	private String[] extrasKeys;
	private String[] extrasValues;

	private String[] ctrlCodeValueKeys;
	/**
	 * Unboxed from the Integer values of the map, at the same index as the matching key in
	 * ctrlCodeValueKeys.
	 */
	private int[] ctrlCodeValueValues;

	/**
	 * Each entry is the list for the key at the same index in subGrayCtrlKeys, joined with a '|'
	 * after every element.
	 */
	private String[] subGrayCtrlKeys;
	private String[] subGrayCtrlValues;

	private String[] netGrayCtrlKeys;
	private String[] netGrayCtrlValues;

	private String[] userGrayCtrlKeys;
	/**
	 * Unboxed from the Integer values of the map, index-aligned with userGrayCtrlKeys.
	 */
	private int[] userGrayCtrlValues;

	private String[] attachLogGZipMapKeys;
	/**
	 * Unboxed from the Boolean values of the map, index-aligned with attachLogGZipMapKeys.
	 */
	private boolean[] attachLogGZipMapValues;

	private String[] attachLogEncryptMapKeys;
	private boolean[] attachLogEncryptMapValues;

	/**
	 * settings is dereferenced at once, so it must be non-null. Each setter writes only its own
	 * fields, so the order of the calls below does not change the result.
	 */
	public JniSettings(Settings settings, String workPath) {
		// 设置上传日志地址
		setLogUrl(settings.getLogUrl());

		// 设置获取配置地址
		setBaseUrl(settings.getBaseUrl());

		// 设置获取公告地址
		setNoticeUrl(settings.getNoticeUrl());

		// 设置工作目录
		setWorkPath(workPath);

		// 设置是否开启debug模式
		setDebugable(settings.getDebugable());

		// 设置最大上传数
		setMaxUploadCount(settings.getMaxUploadCount());

		// 设置最小时间间隔
		setMinTimeInterval(settings.getMinTimeInterval());

		// 设置基础参数
		setBase(settings.getBase());

		// 设置扩展参数
		setExtras(settings.getExtras());

		// 设置控制码参数
		setCtrlCodeValue(settings.getCtrlCodeValue());

		// 设置子灰度参数
		setSubGrayCtrl(settings.getSubGrayCtrl());

		// 设置网络灰度参数
		setNetGrayCtrl(settings.getNetGrayCtrl());

		// 设置用户灰度参数
		setUserGrayCtrl(settings.getUserGrayCtrl());

		// Copies the per-key flags into the parallel attachLogGZipMap arrays as unboxed booleans.
		setAttachLogGZipMap(settings.getAttachLogGZipMap());

		// Same conversion as the line above, into the attachLogEncryptMap arrays.
		setAttachLogEncryptMap(settings.getAttachLogEncryptMap());
	}

	public int getMaxUploadCount() {
		return maxUploadCount;
	}

	public void setMaxUploadCount(int maxUploadCount) {
		this.maxUploadCount = maxUploadCount;
	}

	public String getLogUrl() {
		return logUrl;
	}

	public String getWorkPath() {
		return workPath;
	}

	public void setWorkPath(String workPath) {
		this.workPath = workPath;
	}

	public void setLogUrl(String logUrl) {
		this.logUrl = logUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	public boolean getDebugable() {
		return debugable;
	}

	public void setDebugable(boolean debugable) {
		this.debugable = debugable;
	}

	public int getMinTimeInterval() {
		return minTimeInterval;
	}

	public void setMinTimeInterval(int minTimeInterval) {
		this.minTimeInterval = minTimeInterval;
	}

	/**
	 * Returns a shallow copy, so callers cannot reorder or replace the stored keys; null means the
	 * base map was null or empty.
	 */
	public String[] getBaseKeys() {
		if (baseKeys != null) {
			return baseKeys.clone();
		}
		return null;
	}

	public String[] getBaseValues() {
		if (baseValues != null) {
			return baseValues.clone();
		}
		return null;
	}

	/**
	 * Walks the map once, writing each key and its value at the same index, so the order follows
	 * the map's iteration order. For example, a LinkedHashMap {a=1, b=2} gives keys [a, b] and
	 * values [1, 2]. The arrays are built in locals and assigned at the end, so both fields always
	 * change together.
	 */
	public void setBase(Map<String, String> base) {
		if (base != null && !base.isEmpty()) {
			String[] keys = new String[base.size()];
			String[] values = new String[base.size()];
			int index = 0;
			for (Map.Entry<String, String> entry : base.entrySet()) {
				keys[index] = entry.getKey();
				values[index] = entry.getValue();
				index++;
			}
			this.baseKeys = keys;
			this.baseValues = values;
		} else {
			this.baseKeys = null;
			this.baseValues = null;
		}
	}

	public String[] getExtrasKeys() {
		if (extrasKeys != null) {
			return extrasKeys.clone();
		}
		return null;
	}

	public String[] getExtrasValues() {
		if (extrasValues != null) {
			return extrasValues.clone();
		}
		return null;
	}

	/**
	 * Same conversion as setBase, for the extras map.
	 */
	public void setExtras(Map<String, String> extras) {

		if (extras != null && !extras.isEmpty()) {
			String[] keys = new String[extras.size()];
			String[] values = new String[extras.size()];
			int index = 0;
			for (Map.Entry<String, String> entry : extras.entrySet()) {
				keys[index] = entry.getKey();
				values[index] = entry.getValue();
				index++;
			}

			extrasKeys = keys;
			extrasValues = values;
		} else {
			extrasKeys = null;
			extrasValues = null;
		}
	}

	public String[] getSubGrayCtrlKeys() {
		if (subGrayCtrlKeys != null) {
			return subGrayCtrlKeys.clone();
		}
		return null;
	}

	public String[] getSubGrayCtrlValues() {
		if (subGrayCtrlValues != null) {
			return subGrayCtrlValues.clone();
		}
		return null;
	}

	/**
	 * Flattens each list by appending every element followed by '|', so the trailing separator is
	 * kept. For example, [x, y] becomes "x|y|" and an empty list becomes "".
	 */
	public void setSubGrayCtrl(Map<String, List<String>> subGrayCtrl) {
		if (subGrayCtrl != null && !subGrayCtrl.isEmpty()) {
			String[] keys = new String[subGrayCtrl.size()];
			String[] values = new String[subGrayCtrl.size()];
			int index = 0;
			for (Map.Entry<String, List<String>> entry : subGrayCtrl.entrySet()) {
				keys[index] = entry.getKey();
				List<String> list = entry.getValue();
				StringBuilder sb = new StringBuilder();
				for (String str : list) {
					sb.append(str).append("|");
				}
				values[index] = sb.toString();
				index++;
			}
			this.subGrayCtrlKeys = keys;
			this.subGrayCtrlValues = values;
		} else {
			this.subGrayCtrlKeys = null;
			this.subGrayCtrlValues = null;
		}
	}

	public String[] getNetGrayCtrlKeys() {
		if (netGrayCtrlKeys != null) {
			return netGrayCtrlKeys.clone();
		}
		return null;
	}

	public String[] getNetGrayCtrlValues() {
		if (netGrayCtrlValues != null) {
			return netGrayCtrlValues.clone();
		}
		return null;
	}

	/**
	 * Same conversion as setBase, written with locals that start as null, so one assignment pair
	 * covers both the filled case and the null-or-empty case.
	 */
	public void setNetGrayCtrl(Map<String, String> netGrayCtrl) {
		String[] keys = null;
		String[] values = null;
		if (netGrayCtrl != null && !netGrayCtrl.isEmpty()) {
			keys = new String[netGrayCtrl.size()];
			values = new String[netGrayCtrl.size()];
			int index = 0;
			for (Map.Entry<String, String> entry : netGrayCtrl.entrySet()) {
				keys[index] = entry.getKey();
				values[index] = entry.getValue();
				index++;
			}
		}
		this.netGrayCtrlKeys = keys;
		this.netGrayCtrlValues = values;
	}

	public String[] getUserGrayCtrlKeys() {
		if (userGrayCtrlKeys != null) {
			return userGrayCtrlKeys.clone();
		}
		return null;
	}

	public int[] getUserGrayCtrlValues() {
		if (userGrayCtrlValues != null) {
			return userGrayCtrlValues.clone();
		}
		return null;
	}

	/**
	 * The values are unboxed from Integer into a primitive int array. As in the other setters,
	 * keys and values share indices.
	 */
	public void setUserGrayCtrl(Map<String, Integer> userGrayCtrl) {
		String[] keys = null;
		int[] values = null;
		if (userGrayCtrl != null && !userGrayCtrl.isEmpty()) {
			keys = new String[userGrayCtrl.size()];
			values = new int[userGrayCtrl.size()];
			int index = 0;
			for (Map.Entry<String, Integer> entry : userGrayCtrl.entrySet()) {
				keys[index] = entry.getKey();
				values[index] = entry.getValue();
				index++;
			}
		}

		this.userGrayCtrlKeys = keys;
		this.userGrayCtrlValues = values;
	}

	public String[] getCtrlCodeValueKeys() {
		if (ctrlCodeValueKeys != null) {
			return ctrlCodeValueKeys.clone();
		}
		return null;
	}

	public int[] getCtrlCodeValueValues() {
		if (ctrlCodeValueValues != null) {
			return ctrlCodeValueValues.clone();
		}
		return null;
	}

	/**
	 * Same pattern as setUserGrayCtrl: a null or empty map clears both arrays, and otherwise each
	 * Integer is unboxed into the int array.
	 */
	public void setCtrlCodeValue(Map<String, Integer> ctrlCodeValue) {
		String[] keys = null;
		int[] values = null;
		if (ctrlCodeValue != null && !ctrlCodeValue.isEmpty()) {
			keys = new String[ctrlCodeValue.size()];
			values = new int[ctrlCodeValue.size()];
			int index = 0;
			for (Map.Entry<String, Integer> entry : ctrlCodeValue.entrySet()) {
				keys[index] = entry.getKey();
				values[index] = entry.getValue();
				index++;
			}
		}
		this.ctrlCodeValueKeys = keys;
		this.ctrlCodeValueValues = values;
	}

	public String[] getAttachLogGZipMapKeys() {
		if (attachLogGZipMapKeys != null) {
			return attachLogGZipMapKeys.clone();
		}
		return null;
	}

	public boolean[] getAttachLogGZipMapValues() {
		if (attachLogGZipMapValues != null) {
			return attachLogGZipMapValues.clone();
		}
		return null;
	}

	/**
	 * Each Boolean is unboxed into the boolean array at the same index as its key.
	 */
	public void setAttachLogGZipMap(Map<String, Boolean> attachLogGZipMap) {
		String[] keys = null;
		boolean[] values = null;
		if (attachLogGZipMap != null && !attachLogGZipMap.isEmpty()) {
			keys = new String[attachLogGZipMap.size()];
			values = new boolean[attachLogGZipMap.size()];
			int index = 0;
			for (Map.Entry<String, Boolean> entry : attachLogGZipMap
					.entrySet()) {
				keys[index] = entry.getKey();
				values[index] = entry.getValue();
				index++;
			}
		}

		this.attachLogGZipMapKeys = keys;
		this.attachLogGZipMapValues = values;
	}

	public String[] getAttachLogEncryptMapKeys() {
		if (attachLogEncryptMapKeys != null) {
			return attachLogEncryptMapKeys.clone();
		}
		return null;
	}

	public boolean[] getAttachLogEncryptMapValues() {
		if (attachLogEncryptMapValues != null) {
			return attachLogEncryptMapValues.clone();
		}
		return null;
	}

	public void setAttachLogEncryptMap(Map<String, Boolean> attachLogEncryptMap) {
		String[] keys = null;
		boolean[] values = null;
		if (attachLogEncryptMap != null && !attachLogEncryptMap.isEmpty()) {
			keys = new String[attachLogEncryptMap.size()];
			values = new boolean[attachLogEncryptMap.size()];
			int index = 0;
			for (Map.Entry<String, Boolean> entry : attachLogEncryptMap
					.entrySet()) {
				keys[index] = entry.getKey();
				values[index] = entry.getValue();
				index++;
			}
		}

		this.attachLogEncryptMapKeys = keys;
		this.attachLogEncryptMapValues = values;
	}
}
