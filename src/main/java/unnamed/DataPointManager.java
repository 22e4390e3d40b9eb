package unnamed;

import android.content.Context;

import com.iflytek.recinbox.RecinboxApp;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Data points of the app: user events (module and event code) go to the analytics SDK; the
 * request and response points of each network call (paired by its "_tcId") are logged.
 */
public class DataPointManager {

    private static final String TAG = "DataPointManager";

    private static volatile DataPointManager instance;

    public static DataPointManager getInstance() {
        if (instance == null) {
            synchronized (DataPointManager.class) {
                if (instance == null) {
                    instance = new DataPointManager();
                }
            }
        }
        return instance;
    }

    /**
     * One user event, e.g. ("LY03", "LY030004").
     */
    public void logEvent(String moduleId, String eventCode) {
        Logger2.debug(TAG, "event " + moduleId + " " + eventCode);
        Context context = RecinboxApp.getAppContext();
        if (context == null || eventCode == null) {
            return;
        }
        try {
            Map<String, String> map = new HashMap<>();
            map.put("module", moduleId == null ? "" : moduleId);
            MobclickAgent.onEvent(context, eventCode, map);
        } catch (Throwable e) {
            Logger2.debug(TAG, "event not sent: " + e);
        }
    }

    /**
     * A request leaves for the URL.
     */
    public static void logRequest(String tcId, String url) {
        Logger2.debug(TAG, "request tcId=" + tcId + " url=" + url);
    }

    /**
     * The answer of the request tcId: code, message and milliseconds taken.
     */
    public static void logResponse(String tcId, String code, String message, long tookMs) {
        Logger2.debug(TAG, "response tcId=" + tcId + " code=" + code + " msg=" + message + " took=" + tookMs + "ms");
    }
}
