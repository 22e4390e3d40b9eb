/*
 * Starts the system package installer for an apk file on disk and returns whether the install
 * screen could be launched. It checks the arguments and the file, builds an ACTION_VIEW intent
 * with the apk MIME type and picks the URI form by API level; any failure is logged through
 * AppLogger and reported as false.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 调起系统安装器安装下载好的 apk。Android 7.0 起通过 FileProvider
 * （authority 为 包名 + ".apkFileProvider"）提供文件。
 */
public class ApkInstaller {
    private static final String TAG = "ApkInstaller";

    public static boolean install(Activity activity, String apkPath) {
        if (activity == null || apkPath == null) {
            return false;
        }
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            AppLogger.info(TAG, "apk not found: " + apkPath);
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".apkFileProvider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            AppLogger.error(TAG, "install apk error", e);
            return false;
        }
    }
}
