package unnamed;

import android.content.ClipboardManager;
import android.content.Context;

import com.iflytek.recinbox.RecinboxApp;

/** Device state the text screens check before they use a system service. */
public class DeviceStateUtil {
    private DeviceStateUtil() {
    }

    /** True when the system clipboard cannot be reached, so nothing can be copied to it. */
    public static boolean isClipboardLocked() {
        Context context = RecinboxApp.getAppContext();
        if (context == null) {
            return true;
        }
        try {
            return !(context.getSystemService(Context.CLIPBOARD_SERVICE) instanceof ClipboardManager);
        } catch (RuntimeException e) {
            AppLogger.logError("DeviceStateUtil", "clipboard", e);
            return true;
        }
    }
}
