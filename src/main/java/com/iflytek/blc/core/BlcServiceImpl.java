/*
 * Implements the service as a process-wide singleton that forwards nearly every call to a JniBlc
 * native bridge. initialize creates the bridge and builds an XML client config from its arguments.
 * initializeConfig then hands that config and the data file path to native code and attaches
 * platform-info and network-state providers. Before initialize runs the bridge field is null, so
 * every delegating method depends on initialize having been called. The providers are stored on
 * the instance and reused by setSimInfoHelper.
 */
package com.iflytek.blc.core;

import android.content.Context;

import com.iflytek.blc.jni.JniBlc;
import com.iflytek.blc.util.Logger;
import com.iflytek.blc.util.StringUtil;

import java.util.Map;

public class BlcServiceImpl implements BlcService {

	/**
	 * Log tag used for the messages initializeConfig writes.
	 */
	private final String TAG = "BlcServiceImpl";

	/**
	 * Created eagerly when the class loads, so getInstance always returns this one object.
	 */
	private static BlcService instance = new BlcServiceImpl();

	/**
	 * Null until an initialize overload runs, and replaced with a fresh bridge on each such call.
	 */
	private JniBlc jniBlc;
	private PlatformInfoProvider platformInfoProvider;
	private NetworkStateProvider networkStateProvider;

	/**
	 * Values are appended verbatim with no escaping, so a null argument appears as the text null;
	 * for example aid "100" yields "<aid>100</aid>". The osid element is fixed to android.
	 */
	private static String buildConfigXml(String aid, String downfrom, String version, String serverUrl, String logUrl,
			String nocitceUrl) {
		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		buf.append("<clientconfig>");
		buf.append("<aid>").append(aid).append("</aid>");
		buf.append("<downfrom>").append(downfrom).append("</downfrom>");
		buf.append("<version>").append(version).append("</version>");
		buf.append("<osid>").append("android").append("</osid>");
		buf.append("<serverurl>").append(serverUrl).append("</serverurl>");
		buf.append("<logurl>").append(logUrl).append("</logurl>");
		buf.append("<noticeurl>").append(nocitceUrl).append("</noticeurl>");
		buf.append("</clientconfig>");
		return buf.toString();
	}

	public static BlcService getInstance() {
		return instance;
	}

	/**
	 * Private so the static instance is the only way to obtain the service.
	 */
	private BlcServiceImpl() {

	}

	public void destroy() {
		jniBlc.destroy();
	}

	public void enterForeground() {
		jniBlc.enterForeground();
	}
	
	public void forceLogUpload() {
		jniBlc.forceLogUpload();
	}

	public String getAccessPoint() {
		return jniBlc.getAccessPoint();
	}
	
	public String getAid() {
		return jniBlc.getAid();
	}

	public String getDownfrom() {
		return jniBlc.getDownfrom();
	}

	public String getImei() {
		return jniBlc.getImei();
	}

	public String getSid() {
		return jniBlc.getSid();
	}

	public String getUid() {
		return jniBlc.getUid();
	}
	
	public String getUserAgent() {
		return jniBlc.getUserAgent();
	}

	public String getUserId() {
		return jniBlc.getUserId();
	}

	/**
	 * Unlike the other getters, this one runs the native result through StringUtil.trimToEmpty
	 * before returning it.
	 */
	public String getVersion() {
		return StringUtil.trimToEmpty(jniBlc.getVersion());
	}

	public void initialize(Context context, String dataFilePath, String aid, String downfrom, String version, String serverUrl,
			String logUrl, String noticeUrl) {
		// A new bridge is created before the config is built, so repeated calls discard the
		// previous bridge.
		jniBlc = new JniBlc();
		String xml = buildConfigXml(aid, downfrom, version, serverUrl, logUrl, noticeUrl);
		this.initializeConfig(context, xml, dataFilePath, null);
	}

	public void initialize(Context context, String dataFilePath, String aid, String downfrom, String version, String serverUrl,
			String logUrl, String noticeUrl, SimInfoHelper simInfoHelper) {
		jniBlc = new JniBlc();
		String xml = buildConfigXml(aid, downfrom, version, serverUrl, logUrl, noticeUrl);
		this.initializeConfig(context, xml, dataFilePath, simInfoHelper);
	}

	/**
	 * With a null context it logs and returns before the native side is initialized, even though
	 * the bridge already exists.
	 */
	private void initializeConfig(Context context, String configContent, String dataFilePath, SimInfoHelper simInfoHelper) {
		if (context == null) {
			Logger.e(TAG, "initializeFromAssets()---->context is null");
			return;
		}
		// The native side is initialized before the providers are attached, which keeps them from
		// being set on an uninitialized bridge.
		jniBlc.initializeByContent(configContent, dataFilePath);
		Logger.d(TAG, "blcDataFilePath = " + dataFilePath + "\nblcConfigContent = " + configContent);

		// Created only while no provider exists yet; a later initialize keeps the existing
		// provider and skips registering it again.
		if (null == platformInfoProvider) {
			platformInfoProvider = new PlatformInfoProvider(context, simInfoHelper);
			jniBlc.setPlatformInfoProvider(platformInfoProvider);
		}

		if (null == networkStateProvider) {
			networkStateProvider = new NetworkStateProvider(context);
			jniBlc.setNetworkStateProvider(networkStateProvider);
		}
	}

	public void saveCachedLogs() {
		jniBlc.saveCachedLogs();
	}

	public void setAttachedLogUploadLimit(int logCount) {
		jniBlc.setAttachedLogUploadLimit(logCount);
	}

	/**
	 * Converts the map into parallel key and value arrays in entry-iteration order, so index i in
	 * each array forms one pair. A null map value becomes 0; for example {"a":1,"b":null} yields
	 * keys [a,b] and values [1,0]. A null or empty map sends two null arrays to native code.
	 */
	public void setClientCtrlCodeDefaultValue(Map<String, Integer> data) {
		String[] keys = null;
        int[] values = null;
        if (data != null && !data.isEmpty()) {
            int size = data.size();
            keys = new String[size];
            values = new int[size];

            int i = 0;
            for (Map.Entry<String, Integer> entry : data.entrySet()) {
                String key = entry.getKey();
                Integer value = entry.getValue();
                keys[i] = key;
                values[i] = (value == null ? 0 : value.intValue());
                i++;
            }
        }
        jniBlc.setClientCtrlCodeDefaultValue(keys, values);
	}

	public void setConnTimeout(int timeout) {
		jniBlc.setConnTimeout(timeout);
	}

	public void setCrashLogUploadLimit(int logCount) {
		jniBlc.setCrashLogUploadLimit(logCount);
	}

	/**
	 * Switches debug output for the Java Logger and for the native side together.
	 */
	public void setDebugable(boolean debugable) {
		Logger.setDebugable(debugable);
		jniBlc.setDebugable(debugable);
	}

	public void setErrorLogUploadLimit(int logCount) {
		jniBlc.setErrorLogUploadLimit(logCount);
	}

	public void setLanguage(String language) {
		jniBlc.setLanguage(language);
	}

	public void setLogUploadLimit(int logPerDay, int logPerHour, int errorPerDay, int errorPerHour, int crashPerDay,
			int crashPerHour) {
		jniBlc.setLogUploadLimit(logPerDay, logPerHour, errorPerDay, errorPerHour, crashPerDay, crashPerHour);
	}

	public void setOpLogUploadLimit(int logCount) {
		jniBlc.setOpLogUploadLimit(logCount);
	}

	public void setRecvTimeout(int timeout) {
		jniBlc.setRecvTimeout(timeout);
	}

	public void setSendTimeout(int timeout) {
		jniBlc.setSendTimeout(timeout);
	}
	
	/**
	 * Needs the bridge from initialize only when no provider exists yet; otherwise it just swaps
	 * the helper on the existing provider.
	 */
	public void setSimInfoHelper(Context context, SimInfoHelper simInfoHelper) {
		if (null == platformInfoProvider) {
			platformInfoProvider = new PlatformInfoProvider(context, simInfoHelper);
			jniBlc.setPlatformInfoProvider(platformInfoProvider);
		} else {
			platformInfoProvider.setSimInfoHelper(simInfoHelper);
		}
	}

	public void setStatLogUploadLimit(int logCount) {
		jniBlc.setStatLogUploadLimit(logCount);
	}

	public void setUid(String uid) {
		jniBlc.setUid(uid);
	}

	public void setUserId(String userId) {
		jniBlc.setUserId(userId);
	}

	public void setVoiceLogUploadLimit(int logCount) {
		jniBlc.setVoiceLogUploadLimit(logCount);
	}

	public void triggerLogUpload() {
		jniBlc.triggerLogUpload();
	}
}
