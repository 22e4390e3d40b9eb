/*
 * Holds configuration as a plain bean of URLs, a debug flag, two counters and keyed maps, with no
 * validation and no defaults beyond Java's own.
 */
package com.iflytek.blc.core;

import java.util.List;
import java.util.Map;

/**
 * BLC 配置, passed to the native side through JniSettings.
 */
public class Settings {

	/**
	 * Unset fields stay null, so readers of the URL and map getters must handle null; the int
	 * fields start at 0 and the boolean at false.
	 */
	private String logUrl;
	private String baseUrl;
	private String noticeUrl;
	private boolean debugable;
	private int maxUploadCount;
	private int minTimeInterval;
	/**
	 * Maps are stored and returned as the same references, so changing a map after setting it, or
	 * one obtained from a getter, changes these settings too.
	 */
	private Map<String, String> base;
	private Map<String, String> extras;
	private Map<String, Integer> ctrlCodeValue;
	private Map<String, List<String>> subGrayCtrl;
	private Map<String, String> netGrayCtrl;
	private Map<String, Integer> userGrayCtrl;
	private Map<String, Boolean> attachLogGZipMap;
	private Map<String, Boolean> attachLogEncryptMap;

	public String getLogUrl() {
		return logUrl;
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

	public int getMaxUploadCount() {
		return maxUploadCount;
	}

	public void setMaxUploadCount(int maxUploadCount) {
		this.maxUploadCount = maxUploadCount;
	}

	public int getMinTimeInterval() {
		return minTimeInterval;
	}

	public void setMinTimeInterval(int minTimeInterval) {
		this.minTimeInterval = minTimeInterval;
	}

	public Map<String, String> getBase() {
		return base;
	}

	public void setBase(Map<String, String> base) {
		this.base = base;
	}

	public Map<String, String> getExtras() {
		return extras;
	}

	public void setExtras(Map<String, String> extras) {
		this.extras = extras;
	}

	public Map<String, Integer> getCtrlCodeValue() {
		return ctrlCodeValue;
	}

	public void setCtrlCodeValue(Map<String, Integer> ctrlCodeValue) {
		this.ctrlCodeValue = ctrlCodeValue;
	}

	public Map<String, List<String>> getSubGrayCtrl() {
		return subGrayCtrl;
	}

	public void setSubGrayCtrl(Map<String, List<String>> subGrayCtrl) {
		this.subGrayCtrl = subGrayCtrl;
	}

	public Map<String, String> getNetGrayCtrl() {
		return netGrayCtrl;
	}

	public void setNetGrayCtrl(Map<String, String> netGrayCtrl) {
		this.netGrayCtrl = netGrayCtrl;
	}

	public Map<String, Integer> getUserGrayCtrl() {
		return userGrayCtrl;
	}

	public void setUserGrayCtrl(Map<String, Integer> userGrayCtrl) {
		this.userGrayCtrl = userGrayCtrl;
	}

	public Map<String, Boolean> getAttachLogGZipMap() {
		return attachLogGZipMap;
	}

	public void setAttachLogGZipMap(Map<String, Boolean> attachLogGZipMap) {
		this.attachLogGZipMap = attachLogGZipMap;
	}

	public Map<String, Boolean> getAttachLogEncryptMap() {
		return attachLogEncryptMap;
	}

	public void setAttachLogEncryptMap(Map<String, Boolean> attachLogEncryptMap) {
		this.attachLogEncryptMap = attachLogEncryptMap;
	}
}
