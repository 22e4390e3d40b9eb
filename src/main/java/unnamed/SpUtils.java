/*
 * Reads and writes strings and booleans in one private preferences file named "SpUtils". The file
 * is opened lazily with the first Context passed in and cached in a static field. All later calls
 * reuse that cached file, whichever context they receive.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用于存取字符串、布尔值的SharedPreference类
 */
public class SpUtils {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    /**
     * Not synchronized, so a concurrent first call could open the preferences twice.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("SpUtils", Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
        return prefs;
    }

    public static void putString(Context context, String key, String value) {
        // A fresh editor is taken for each write, and commit writes synchronously on the calling
        // thread.
        SharedPreferences.Editor e = getPrefs(context).edit();
        e.putString(key, value);
        e.commit();
    }

    public static String getString(Context context, String key) {
        // A missing key yields "", not null.
        return getPrefs(context).getString(key, "");
    }

    public static String getStringWithDefault(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor e = getPrefs(context).edit();
        e.putBoolean(key, value);
        e.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

}
