/*
 * Holds two static helpers. One finds the current process's name by matching its pid in the
 * running-process list. The other decides whether the notification background is white and stores
 * that flag in IflySetting under IS_NOTIFICATION_BACKGROUND_WHITE.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.iflytek.recinbox.sdk.setting.IflySetting;

public class SystemUtils {

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns the first process whose pid matches, or null when no listed process has this
        // pid.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 判断通知栏背景是否为白色并保存到设置中
     */
    public static void applyNotificationBackgroundSetting(Context context) {
        // Three specific device models get a fixed answer instead of the colour test.
        if ("YQ601".equals(android.os.Build.MODEL)) {
            IflySetting.getInstance().setSetting("IS_NOTIFICATION_BACKGROUND_WHITE", false);
        } else if ("vivo X1St".equals(android.os.Build.MODEL)) {
            IflySetting.getInstance().setSetting("IS_NOTIFICATION_BACKGROUND_WHITE", true);
        } else if ("vivo Y11i T".equals(android.os.Build.MODEL)) {
            IflySetting.getInstance().setSetting("IS_NOTIFICATION_BACKGROUND_WHITE", true);
        } else {
            // For all other devices, the notification text colour is compared with opaque black,
            // and a text colour close to black is stored as a white background.
            int notificationTextColor = NotificationColorHelper.getNotificationTextColor(context);
            boolean isNotificationBackgroundWhite = NotificationColorHelper.isColorSimilar(Color.parseColor("#ff000000"), notificationTextColor);
            IflySetting.getInstance().setSetting("IS_NOTIFICATION_BACKGROUND_WHITE", isNotificationBackgroundWhite);
        }
    }
}
