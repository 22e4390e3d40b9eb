/*
 * Null-tolerant string helpers for comparing, emptiness checks, integer parsing, taking the last
 * URL path segment, and copying text to the clipboard.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;

public class TextHelper {

    /**
     * Null sorts before any string. When both are null the result is -1, not 0.
     */
    public static int compareStrings(String s1, String s2) {
        if (s1 == null) {
            return -1;
        }

        if (s2 == null) {
            return 1;
        }

        return s1.compareTo(s2);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Falls back to defaultValue for null or unparseable input. For example, "12" gives 12, while
     * "12a" logs and returns the default.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        int ret = defaultValue;

        if (value != null) {
            try {
                ret = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                AppLogger.debug("", "NumberFormatException", e);
            }
        }

        return ret;
    }

    public static int parseInt(String value) {
        return parseIntOrDefault(value, 0);
    }

    public static String getFileName(String url) {
        // Returns the text after the last '/'. For example, "a/b/c.mp3" gives "c.mp3", and a
        // string with no slash is returned whole.
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    @SuppressLint("NewApi")
    public static void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
    }

    public static boolean isEmptyOrUndefined(String s) {
        // The "undefined" check is case-insensitive and does not trim surrounding whitespace.
        return s == null || s.isEmpty() || s.equalsIgnoreCase("undefined");
    }

}
