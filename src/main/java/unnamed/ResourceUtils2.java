/*
 * Static helpers that resolve colors and strings through RecinboxApp's application context, so
 * callers need no Context of their own.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import com.iflytek.recinbox.RecinboxApp;

/**
 * 通过应用上下文读取资源
 */
public class ResourceUtils2 {

    private ResourceUtils2() {
    }

    public static int getColor2(int colorId) {
        return ContextCompat.getColor(RecinboxApp.getAppContext(), colorId);
    }

    public static String getString2(int stringId) {
        return RecinboxApp.getAppContext().getString(stringId);
    }
}
