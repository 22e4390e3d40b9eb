/*
 * Checks runtime permissions against the application context from RecinboxApp, and offers
 * null-tolerant emptiness tests for lists, collections and arrays.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.iflytek.recinbox.RecinboxApp;

import java.util.Collection;
import java.util.List;

/**
 * 权限与集合判空的小工具
 */
public class PermissionChecker {

    /**
     * 列表中的权限是否已全部授予（空列表视为已授予）
     */
    public static boolean hasPermissions(List<String> permissions) {
        // A null or empty list counts as all granted, so a caller with nothing to ask for gets
        // true.
        if (isListEmpty(permissions)) {
            return true;
        }
        Context context = RecinboxApp.getAppContext();
        for (String permission : permissions) {
            // Stops at the first permission not granted; with one granted and one denied, the
            // result is false whatever their order.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
