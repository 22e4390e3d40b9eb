/*
 * Decides whether the intro screen should show by comparing the installed versionCode with the one
 * stored in IflySetting under KEY_SETUP_VER. When they differ it stores the current value, so a
 * repeat call returns false until the next install or upgrade.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.sdk.setting.IflySetting;

/**
 * 引导页判断：安装版本与上次记录的版本不同（首次安装或升级）时显示引导页
 */
public class AppIntroHelper {
    private static final String TAG = "AppIntroHelper";

    private AppIntroHelper() {
    }

    /**
     * 比较记录的安装版本与当前版本，并记录当前版本。
     *
     * @return 版本不同（含首次启动）时返回 true
     */
    public static boolean isVersionChanged() {
        int currentVersion = getInstalledVersionCode(RecinboxApp.getAppContext());
        IflySetting settings = IflySetting.getInstance();
        // The default of -1 never equals a real versionCode, so a first launch with nothing stored
        // counts as a change.
        int setupVersion = settings.getInt(IflySetting.KEY_SETUP_VER, -1);
        Logger2.debug(TAG, "setup version " + setupVersion + ", installed version " + currentVersion);
        if (setupVersion == currentVersion) {
            return false;
        }
        settings.setSetting(IflySetting.KEY_SETUP_VER, currentVersion);
        return true;
    }

    private static int getInstalledVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            Logger2.error(TAG, "get version code error", e);
            return 0;
        }
    }
}
