/*
 * Parses a push body as a UMessage and forwards its custom extras to NormalRecordActivity. Only
 * the five listed keys are copied, and only when present, plus key_offline. The receiving screen
 * must therefore treat each key as optional.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.recinbox.view.record.NormalRecordActivity;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import java.util.Map;

/**
 * 厂商通道推送消息的处理：解析友盟消息体，把自定义参数（key_type、key_push_url、key_push_title、
 * key_push_subtitle、key_push_page）交给首页，由首页按类型打开网页（1）或应用内页面（2）
 */
public class PushMessageHelper {
    private static final String TAG = "PushMessageHelper";
    private static final String[] PUSH_KEYS = new String[]{
            "key_type", "key_push_url", "key_push_title", "key_push_subtitle", "key_push_page"};

    /**
     * @param activity  当前界面
     * @param body      友盟消息体（JSON）
     * @param isOffline 是否为离线（厂商通道）消息
     */
    public void handlePushMessage(Activity activity, String body, boolean isOffline) {
        Logger2.debug(TAG, "handlePushMessage offline=" + isOffline + " body=" + body);
        // A null activity or empty body ends after the log line.
        if (activity == null || TextUtils.isEmpty(body)) {
            return;
        }
        Map<String, String> extra;
        try {
            UMessage message = new UMessage(new JSONObject(body));
            extra = message.extra;
        } catch (Exception e) {
            Logger2.error(TAG, "parse push message error", e);
            return;
        }

        Intent intent = new Intent(activity, NormalRecordActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, a NormalRecordActivity already in the task has the
        // screens above it closed and receives this intent through onNewIntent, instead of a new
        // instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extra != null) {
            for (String key : PUSH_KEYS) {
                String value = extra.get(key);
                if (value != null) {
                    intent.putExtra(key, value);
                }
            }
        }
        intent.putExtra("key_offline", isOffline);
        activity.startActivity(intent);
    }
}
