/*
 * Defines the operations of a logging and client-control service: setting it up, reading client
 * identifiers, setting identity, language, debug mode and network timeouts, setting upload limits
 * per log category, and uploading or saving cached logs. In BlcServiceImpl every other method goes
 * through the native handle that an initialize overload creates, so one of those overloads must be
 * called first.
 */
package com.iflytek.blc.core;

import android.content.Context;

import java.util.Map;

public interface BlcService {

	public void destroy();

	public void enterForeground();
	
	public void forceLogUpload();

	public String getAccessPoint();

	public String getAid();

	public String getDownfrom();

	public String getImei();

	public String getSid();

	public String getUid();
	
	public String getUserAgent();

	public String getUserId();

	public String getVersion();

	/**
	 * Builds a client config from these values and initializes the native side, with no
	 * SimInfoHelper supplied.
	 */
	public void initialize(Context context, String dataFilePath, String aid, String downfrom, String version, String serverUrl,
			String logUrl, String noticeUrl);
	
	/**
	 * Same as the overload above, except that the given SimInfoHelper reaches the platform info
	 * provider.
	 */
	public void initialize(Context context, String dataFilePath, String aid, String downfrom, String version, String serverUrl,
			String logUrl, String noticeUrl, SimInfoHelper simInfoHelper);

	public void saveCachedLogs();

	public void setAttachedLogUploadLimit(int logCount);

	public void setClientCtrlCodeDefaultValue(Map<String, Integer> data);

	public void setConnTimeout(int timeout);

	public void setCrashLogUploadLimit(int logCount);

	public void setDebugable(boolean debugable);

	public void setErrorLogUploadLimit(int logCount);

	public void setLanguage(String language);

	/**
	 * Sets per-day and per-hour caps for three categories at once: general logs, errors and
	 * crashes.
	 */
	public void setLogUploadLimit(int logPerDay, int logPerHour, int errorPerDay, int errorPerHour, int crashPerDay,
			int crashPerHour);

	public void setOpLogUploadLimit(int logCount);

	public void setRecvTimeout(int timeout);

	public void setSendTimeout(int timeout);
	
	/**
	 * Replaces the SimInfoHelper on an existing platform info provider, or creates a provider with
	 * it if none exists yet.
	 */
	public void setSimInfoHelper(Context context, SimInfoHelper simInfoHelper);

	public void setStatLogUploadLimit(int logCount);

	public void setUid(String uid);

	public void setUserId(String userId);

	public void setVoiceLogUploadLimit(int logCount);

	public void triggerLogUpload();
}
