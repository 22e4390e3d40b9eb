package unnamed;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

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

    /**
     * True below Android 3.0 (API 11): the clipboard the app copies through
     * (android.content.ClipboardManager, TextHelper.copyToClipboard) came with it, so the older
     * share panel (ui/history/share/ShareAndExportActivity) disables its copy-link button.
     */
    public static boolean isLimited() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }
}
