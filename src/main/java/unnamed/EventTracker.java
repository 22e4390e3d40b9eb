/*
 * Sends user events to the analytics SDK as an event code plus a "module" attribute. logEvent
 * hands off to DataPointManager, and logEventWithMap adds the caller's parameters to the same map.
 */
package unnamed;

import android.content.Context;

import com.iflytek.recinbox.RecinboxApp;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户行为打点：模块号 + 事件码，可带参数
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    private static volatile EventTracker instance;

    /**
     * Lazy double-checked singleton. The volatile field lets the unlocked check see only a fully
     * built instance.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    public void logEvent(String moduleId, String eventCode) {
        DataPointManager.getInstance().logEvent(moduleId, eventCode);
    }

    public void logEventWithMap(String moduleId, String eventCode, Map<String, String> params) {
        Logger2.debug(TAG, "event " + moduleId + " " + eventCode + " " + params);
        Context context = RecinboxApp.getAppContext();
        // The event is already logged above, so with no app context or event code it only misses
        // the SDK.
        if (context == null || eventCode == null) {
            return;
        }
        try {
            Map<String, String> map = new HashMap<>();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Null values are sent as empty strings, so {"page": null} becomes {"page":
                    // ""}.
                    map.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            // This is put after the params, so a caller key "module" is overwritten by moduleId.
            map.put("module", moduleId == null ? "" : moduleId);
            MobclickAgent.onEvent(context, eventCode, map);
        } catch (Throwable e) {
            Logger2.debug(TAG, "event not sent: " + e);
        }
    }
}
