/*
 * Builds the common parameters sent with every upload and resolves the app id and version for
 * them. getAppid caches into the shared CollectConfig, so the manifest is read only until a
 * non-empty id is found.
 */
package com.iflytek.collector.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.iflytek.collector.common.config.CollectConfig;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;

/**
 * 采集工具类.
 */
public class CollectUtil {

	private static final String TAG = "Collector";

	/**
	 * 关闭流, null and close errors are ignored.
	 */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Throwable ignored) {
			}
		}
	}

	/**
	 * The appid set through IFlyCollector.Config, else the IFLYTEK_APPKEY manifest meta-data.
	 */
	public static String getAppid(Context ctx) {
		// An empty cached id is not trusted, so a missing meta-data entry is looked up again on
		// each call.
		if (!TextUtils.isEmpty(CollectConfig.APP_ID)) {
			return CollectConfig.APP_ID;
		}
		String appId = "";
		try {
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info != null && info.metaData != null) {
				Object object = info.metaData.get("IFLYTEK_APPKEY");
				if (object != null) {
					// Trimmed and stripped of single quotes, so a meta-data value of "'abc1'"
					// yields "abc1".
					appId = object.toString().trim().replace("'", "");
				}
			}
		} catch (Throwable e) {
			Logger.e(TAG, "Can not find IFLYTEK_APPKEY meta-data.", e);
		}
		// Stored even when empty; the emptiness check above makes the next call retry the lookup.
		CollectConfig.APP_ID = appId;
		return appId;
	}

	/**
	 * 服务端接口需要的公共数据.
	 */
	public static Map<String, String> getCommonParams(Context ctx) {
		// A new map on each call, so callers may change it freely; values reflect the config and
		// network at this moment, with "net" set to "none" when offline.
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", getAppid(ctx));
		params.put("channel", CollectConfig.CHANNEL);
		params.put("imsi", CollectConfig.VALUE_IMSI);
		params.put("mac", CollectConfig.VALUE_NET_MAC);
		params.put("os", "Android");
		// The API level as text, such as "29".
		params.put("osver", String.valueOf(Build.VERSION.SDK_INT));
		params.put("model", Build.MODEL);
		params.put("manufacturer", Build.MANUFACTURER);
		params.put("appver", getAppVersion(ctx));
		params.put("net", NetworkUtil.getNetworkType(ctx));
		return params;
	}

	public static String getAppVersion(Context ctx) {
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			return pi.versionName == null ? "" : pi.versionName;
		} catch (Throwable e) {
			return "";
		}
	}
}
