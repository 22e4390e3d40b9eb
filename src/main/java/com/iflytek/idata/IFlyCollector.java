/*
 * The one-time setup entry point for data collection. init copies a Config into the static
 * CollectorConfig and CollectConfig and starts CollectProc and DataProcessor. Depending on the
 * flags, it also installs the Java exception handler, the native crash handler, a main-looper
 * block monitor and activity lifecycle page tracking, and then starts the ICID lookup. The block
 * monitor and the page callbacks feed their records into DataProcessor, and the last activity to
 * stop triggers a PauseTask. Config values are copied once, so changing a Config after init has no
 * effect.
 */
package com.iflytek.idata;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import com.iflytek.collector.common.CollectProc;
import com.iflytek.collector.common.config.CollectConfig;
import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.idata.icid.ConfigOptions;
import com.iflytek.idata.icid.IFlyIdAPI;
import com.iflytek.idata.nativecrash.NativeCrashHandler;
import com.iflytek.idata.task.PauseTask;
import com.iflytek.idata.util.ExceptionHandle;
import com.iflytek.idata.util.Logging;

/**
 * 数据采集入口. init applies the Config, starts the collector (cache resend on network change),
 * the ICID lookup, and the crash, block and page capture the Config asks for.
 */
public class IFlyCollector {

    private static final String TAG = "IFlyCollector";

    /**
     * Set under the class lock in init and never reset, so the first successful call fixes the
     * configuration for the life of the process.
     */
    private static volatile boolean sInited;

    /**
     * 采集配置.
     */
    public static class Config {
        private String appId;
        private boolean autoPage;
        private String channel;
        private boolean catchBlock;
        /**
         * The default is read from CollectorConfig when the Config is built, so a value set there
         * before creating the Config becomes the default.
         */
        private long blockThreshold = CollectorConfig.BLOCK_THRESHOLD;
        private boolean catchUncaughtException;
        private boolean catchNativeCrash;
        private int maxCacheSize = CollectorConfig.MAX_CACHE_SIZE;

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAutoPage(boolean autoPage) {
            this.autoPage = autoPage;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setCatchBlock(boolean catchBlock) {
            this.catchBlock = catchBlock;
        }

        /**
         * @param blockThreshold 卡顿阈值, 单位毫秒
         */
        public void setBlockThreshold(long blockThreshold) {
            // Not checked: a threshold of 0 makes every main-thread message count as a block,
            // since cost >= 0 always holds.
            this.blockThreshold = blockThreshold;
        }

        public void setCatchUncaughtException(boolean catchUncaughtException) {
            this.catchUncaughtException = catchUncaughtException;
        }

        public void setCatchNativeCrash(boolean catchNativeCrash) {
            this.catchNativeCrash = catchNativeCrash;
        }

        /**
         * @param maxCacheSize 本地最大缓存数据条数
         */
        public void setMaxCacheSize(int maxCacheSize) {
            // init ignores values of 0 or below and keeps the current MAX_CACHE_SIZE.
            this.maxCacheSize = maxCacheSize;
        }
    }

    public static void setDebugMode(boolean debug) {
        // Switches the collector's, the ICID module's and the common module's loggers together.
        Logging.setDebugLogging(debug);
        com.iflytek.idata.icid.Logger.setDebugLogging(debug);
        com.iflytek.collector.common.util.Logger.setDebugLogging(debug);
    }

    /**
     * Runs once; later calls are ignored.
     */
    public static synchronized void init(Context context, Config config) {
        // A null context or config returns without setting sInited, so a later valid call can
        // still initialize.
        if (sInited || context == null || config == null) {
            return;
        }
        // The flag is set before any setup step runs. If a later step throws, the flag stays set
        // and any retry is ignored.
        sInited = true;
        // Prefers the application context and falls back to the given context only when
        // getApplicationContext returns null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        // A null appId or channel leaves the current values in both config classes untouched.
        if (config.appId != null) {
            CollectorConfig.APP_ID = config.appId;
            CollectConfig.APP_ID = config.appId;
        }
        if (config.channel != null) {
            CollectorConfig.CHANNEL = config.channel;
            CollectConfig.CHANNEL = config.channel;
        }
        // The boolean flags are copied unconditionally, so any flag the Config did not set turns
        // the matching feature off.
        CollectorConfig.AUTO_PAGE = config.autoPage;
        CollectorConfig.IS_CATCH_BLOCK = config.catchBlock;
        CollectorConfig.BLOCK_THRESHOLD = config.blockThreshold;
        CollectorConfig.IS_CAPTURE = config.catchUncaughtException;
        CollectorConfig.IS_CATCHNATIVE = config.catchNativeCrash;
        if (config.maxCacheSize > 0) {
            CollectorConfig.MAX_CACHE_SIZE = config.maxCacheSize;
        }

        // The collector is started before DataProcessor, so a DataProcessor flush goes to a
        // collector that is already initialized.
        CollectProc.getInstance().init(app);
        DataProcessor.getDataProcessor().init(app);

        if (config.catchUncaughtException) {
            ExceptionHandle.registerExceptionHandle(app);
        }
        if (config.catchNativeCrash) {
            new NativeCrashHandler(app).start();
        }
        if (config.catchBlock) {
            startBlockMonitor(config.blockThreshold);
        }
        // Page tracking needs an Application. When the fallback context is not one, auto-page is
        // silently skipped even though AUTO_PAGE was set.
        if (config.autoPage && app instanceof Application) {
            registerPageCallbacks((Application) app);
        }

        try {
            // config.appId is passed as is, even when it is null. An ICID failure is logged and
            // does not stop init.
            IFlyIdAPI.getInstance().initWithConfigOptions(app, new ConfigOptions(config.appId));
        } catch (Throwable t) {
            Logging.e(TAG, "icid init failed", t);
        }
        Logging.d(TAG, "init finished");
    }

    /**
     * Times each main-thread message through the looper's logging hook; one that runs longer than
     * the threshold is recorded as a "block" error.
     */
    private static void startBlockMonitor(final long threshold) {
        // Replaces any printer already set on the main looper. The anonymous Printer's mStart is
        // only touched on the main thread.
        Looper.getMainLooper().setMessageLogging(new Printer() {
            private long mStart;

            @Override
            public void println(String x) {
                if (x == null) {
                    return;
                }
                // The main looper prints a line starting ">>>>> Dispatching" before each message
                // and "<<<<< Finished" after it. Example: a start at 1000 ms and a finish at 4200
                // ms with a threshold of 3000 gives a cost of 3200, which is recorded.
                if (x.startsWith(">>>>> Dispatching")) {
                    mStart = SystemClock.uptimeMillis();
                } else if (x.startsWith("<<<<< Finished") && mStart > 0) {
                    long cost = SystemClock.uptimeMillis() - mStart;
                    // Cleared so that a later unmatched finish is not timed against a stale start.
                    mStart = 0;
                    if (cost >= threshold) {
                        // Runs on the main thread through addEvent, so a full buffer flushes from
                        // the main thread.
                        DataProcessor.getDataProcessor().errorProcess("block",
                                "main thread blocked " + cost + "ms", x);
                    }
                }
            }
        });
    }

    /**
     * Counts started activities (CollectorConfig.ACTIVITY_COUNT), records pages, and pauses the
     * session when the last activity stops.
     */
    private static void registerPageCallbacks(final Application app) {
        // Each page is named by the activity's class name. Resume starts a page and pause ends it,
        // and onPageEnd matches the two by that name.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                CollectorConfig.ACTIVITY_COUNT++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                DataProcessor.getDataProcessor().onPageStart(activity.getClass().getName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                DataProcessor.getDataProcessor().onPageEnd(activity.getClass().getName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps the count from going negative when a stop arrives without a
                // counted start, for example for an activity started before registration.
                if (CollectorConfig.ACTIVITY_COUNT > 0) {
                    CollectorConfig.ACTIVITY_COUNT--;
                }
                // A count of zero means no started activity is left, and the pause path records
                // the session and flushes through PauseTask.
                if (CollectorConfig.ACTIVITY_COUNT == 0) {
                    new PauseTask(app).appPause();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
