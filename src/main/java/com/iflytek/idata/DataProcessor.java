/*
 * Collects analytics events in an in-memory JSONArray behind one singleton and sends them in
 * batches to CollectProc. Page timing (onPageStart and onPageEnd) and error records (errorProcess)
 * all feed addEvent, which calls flush once the buffer reaches CollectorConfig.MAX_CACHE_SIZE.
 * onAppPause adds a session event, flushes, and then starts a new session id. The shared fields
 * are guarded by the instance's monitor, while the call to the collector is made outside the lock.
 * Nothing is sent until init has stored a context; until then, events just pile up.
 */
package com.iflytek.idata;

import android.content.Context;
import android.os.SystemClock;

import com.iflytek.collector.common.CollectProc;
import com.iflytek.collector.common.util.CollectUtil;
import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.idata.entity.ErrorEntity;
import com.iflytek.idata.util.FucUtil;
import com.iflytek.idata.util.Logging;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据处理. Collects events of the session in memory and hands them to CollectProc when
 * CollectorConfig.MAX_CACHE_SIZE is reached or the app pauses. Before init, events are kept in
 * memory only.
 */
public class DataProcessor {

    private static final String TAG = "DataProcessor";

    /**
     * volatile makes double-checked locking in getDataProcessor work: without it, another thread
     * could see a half-built instance.
     */
    private static volatile DataProcessor sInstance;

    private Context mContext;
    private final JSONArray mEvents = new JSONArray();
    /**
     * buildBody reads this id when a batch is sent. onAppPause replaces it only after its flush,
     * so that batch still carries the id of the session that is ending.
     */
    private String mSid = FucUtil.createSid();
    private long mSessionStart = SystemClock.elapsedRealtime();
    private String mCurrentPage;
    private long mPageStart;
    /**
     * Starts as paused, so the first onPageStart also resets the session clock.
     */
    private boolean mPaused = true;

    private DataProcessor() {
    }

    public static DataProcessor getDataProcessor() {
        if (sInstance == null) {
            synchronized (DataProcessor.class) {
                if (sInstance == null) {
                    sInstance = new DataProcessor();
                }
            }
        }
        return sInstance;
    }

    public synchronized void init(Context context) {
        // Keeps the application context, so the long-lived singleton never holds on to an
        // Activity.
        mContext = context.getApplicationContext();
    }

    public String getSid() {
        return mSid;
    }

    /**
     * 记录一条错误.
     */
    public void errorProcess(String errorType, String msg, String cause) {
        ErrorEntity entity = new ErrorEntity();
        entity.errorType = errorType;
        entity.msg = msg;
        entity.cause = cause;
        try {
            // toJson can throw; the failure is logged and the error record is dropped rather than
            // thrown to the caller.
            addEvent(entity.toJson());
        } catch (Throwable t) {
            Logging.e(TAG, "errorProcess failed", t);
        }
    }

    /**
     * 页面开始.
     */
    public synchronized void onPageStart(String page) {
        if (mPaused) {
            // A new session starts with the first page after a pause.
            mSessionStart = SystemClock.elapsedRealtime();
            mPaused = false;
        }
        mCurrentPage = page;
        mPageStart = SystemClock.elapsedRealtime();
    }

    /**
     * 页面结束, records the page and its duration.
     */
    public void onPageEnd(String page) {
        JSONObject event = null;
        synchronized (this) {
            // An end for a page that is not the current one is ignored, for example one that
            // arrives after another page has already started. The later page keeps its start time.
            if (page == null || !page.equals(mCurrentPage)) {
                return;
            }
            try {
                event = new JSONObject();
                event.put("type", "page");
                event.put("page", page);
                // Measured on the elapsed clock. A page started at 10000 ms and ended at 12500 ms
                // gives a duration of 2500.
                event.put("duration", SystemClock.elapsedRealtime() - mPageStart);
                event.put("time", System.currentTimeMillis());
            } catch (Throwable t) {
                // If building the JSON fails, no event is recorded, but the current page is still
                // cleared just below.
                event = null;
            }
            mCurrentPage = null;
        }
        if (event != null) {
            addEvent(event);
        }
    }

    /**
     * 记录一条事件; sends when MAX_CACHE_SIZE events are waiting.
     */
    public void addEvent(JSONObject event) {
        boolean full;
        synchronized (this) {
            mEvents.put(event);
            // With MAX_CACHE_SIZE 10, the tenth event triggers a flush. Using >= also keeps
            // retrying on every later event while flush returns early before init.
            full = mEvents.length() >= CollectorConfig.MAX_CACHE_SIZE;
        }
        if (full) {
            // Called outside the synchronized block, so the send does not hold the monitor.
            flush();
        }
    }

    /**
     * 应用进入后台: records the session and sends what is waiting. A new session id follows.
     */
    public void onAppPause() {
        try {
            JSONObject event = new JSONObject();
            event.put("type", "session");
            // Example: a session started at 5000 ms and paused at 65000 ms gives a duration of
            // 60000.
            event.put("duration", SystemClock.elapsedRealtime() - mSessionStart);
            event.put("time", System.currentTimeMillis());
            synchronized (this) {
                mEvents.put(event);
            }
        } catch (Throwable t) {
            Logging.e(TAG, "onAppPause failed", t);
        }
        // Runs before the id change below, so the session event goes out labelled with the ending
        // session.
        flush();
        synchronized (this) {
            mSid = FucUtil.createSid();
            mSessionStart = SystemClock.elapsedRealtime();
            // Setting mPaused lets the next onPageStart restart the session clock at the first
            // page after the pause.
            mPaused = true;
        }
    }

    /**
     * Hands the waiting events to CollectProc; before init they stay in memory.
     */
    public void flush() {
        JSONArray events;
        Context context;
        synchronized (this) {
            context = mContext;
            // Before init, or with nothing buffered, it returns and leaves the events in place.
            if (context == null || mEvents.length() == 0) {
                return;
            }
            // Copying and then emptying under the lock means that events added while the send runs
            // go into the next batch instead of being lost or sent twice.
            events = new JSONArray();
            for (int i = 0; i < mEvents.length(); i++) {
                events.put(mEvents.opt(i));
            }
            while (mEvents.length() > 0) {
                mEvents.remove(0);
            }
        }
        try {
            // The buffer has already been emptied, so if the send throws, this batch is only
            // logged and is not put back.
            CollectProc.getInstance().sendNewTask(CollectUtil.getCommonParams(context),
                    DataStorage.buildBody(context, events), DataStorage.getLogType());
        } catch (Throwable t) {
            Logging.e(TAG, "flush failed", t);
        }
    }
}
