/*
 * Filters a permission array down to the permissions the application context does not hold,
 * returned either as a list or as an array built from that list.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.iflytek.recinbox.RecinboxApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限检查：找出尚未授予的权限
 */
public class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * 返回 permissions 中尚未授予的权限（全部已授予时返回空数组）
     */
    public static String[] filterDeniedPermissions(String[] permissions) {
        List<String> denied = getDeniedPermissions(permissions);
        // For example, {CAMERA, RECORD_AUDIO} with only the camera granted gives {RECORD_AUDIO}.
        // The input order is kept, and a repeated entry appears as often as it is given.
        return denied.toArray(new String[0]);
    }

    /**
     * 返回 permissions 中尚未授予的权限列表（全部已授予时返回空列表）
     */
    public static List<String> getDeniedPermissions(String[] permissions) {
        List<String> denied = new ArrayList<>();
        // Null or empty input returns the empty list before the context is even fetched.
        if (permissions == null || permissions.length == 0) {
            return denied;
        }
        Context context = RecinboxApp.getAppContext();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
