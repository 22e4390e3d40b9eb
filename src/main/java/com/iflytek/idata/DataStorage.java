package com.iflytek.idata;

import android.content.Context;

import com.iflytek.collector.common.CacheManager;
import com.iflytek.collector.common.config.CollectConfig;
import com.iflytek.collector.common.net.UploadTask;
import com.iflytek.idata.entity.ErrorEntity;
import com.iflytek.idata.util.FucUtil;
import com.iflytek.idata.util.Logging;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地存储. Writes synchronously into the collector's cache files, so a record survives a crash
 * that ends the process right after; CollectProc resends the cache when a network comes up.
 */
public class DataStorage {

    private static final String TAG = "DataStorage";

    /**
     * The log type data is stored under (the test type in test mode).
     */
    public static String getLogType() {
        return CollectConfig.TEST_MODE ? CacheManager.TYPE_TEST_SALOG : CacheManager.TYPE_SALOG;
    }

    /**
     * 保存一条错误记录.
     */
    public static void addError(Context context, ErrorEntity entity) {
        if (context == null || entity == null) {
            return;
        }
        try {
            JSONArray events = new JSONArray();
            events.put(entity.toJson());
            saveEvents(context, events);
        } catch (Throwable t) {
            Logging.e(TAG, "addError failed", t);
        }
    }

    /**
     * 保存一批记录, as one cache entry in the form DataProcessor sends.
     */
    public static void saveEvents(Context context, JSONArray events) {
        if (context == null || events == null || events.length() == 0) {
            return;
        }
        try {
            UploadTask.saveToCache(context, getLogType(), buildBody(context, events).toString());
        } catch (Throwable t) {
            Logging.e(TAG, "saveEvents failed", t);
        }
    }

    /**
     * {"sid":..., "appver":..., "events":[...]}.
     */
    static JSONObject buildBody(Context context, JSONArray events) throws Exception {
        JSONObject body = new JSONObject();
        body.put("sid", DataProcessor.getDataProcessor().getSid());
        body.put("appver", FucUtil.getAppVersion(context));
        body.put("events", events);
        return body;
    }
}
