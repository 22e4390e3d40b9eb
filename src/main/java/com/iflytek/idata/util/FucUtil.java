/*
 * Static helpers used by the data collector: permission checks, punctuation stripping, app version
 * and key lookup cached in CollectorConfig, network, memory and storage readings, session id
 * creation, process name lookup and a foreground test. The foreground test chains isForeground to
 * isBackground, which looks at this package's running process and the lock screen. It then calls
 * isApplicationBroughtToBackground, which checks either the top running task or
 * CollectorConfig.ACTIVITY_COUNT. Several reading helpers catch their own failures and fall back
 * to fixed strings such as "unknown|unknown" or to default values.
 */
package com.iflytek.idata.util;

import android.Manifest;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.iflytek.idata.config.CollectorConfig;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FucUtil {
    private final static String TAG = "CollectProc";

    /**
     * 判断是否有当前权限
     *
     * @param context
     * @param permission
     * @return True false
     */
    public static boolean checkPermission(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        // Checks the named permission against this app's own package name.
        if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * 过滤字符串中有些特殊字符
     *
     * @param str
     * @return filtered
     */
    public static String StringFilter(String str) {
        String filtered = "";
        try {
            // The character class lists ASCII and full-width punctuation, while ASCII dots,
            // hyphens, underscores, letters, digits and spaces are kept, so "a(b):c!" becomes
            // "abc".
            String regExp = "[`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
            Pattern pattern = Pattern.compile(regExp);
            Matcher matcher = pattern.matcher(str);
            // Whitespace left at either end after the punctuation is dropped is trimmed.
            filtered = matcher.replaceAll("").trim();
            return filtered;
        } catch (Exception e) {
            // On failure, for example a null input, the method returns the empty string set at the
            // start.
            Logging.e(TAG, "string contains special characters");
        }
        return filtered;
    }

    /**
     * 返回系统SDK版本号
     */
    public static int getTelephoneSDKVersionInt() {
        return Build.VERSION.SDK_INT;
    }


    /**
     * 返回应用版本号.
     *
     * @param ctx [传入 Context 对象]
     * @return string
     */
    public static String getAppVersion(Context ctx) {
        // A non-empty cached name is returned without asking the package manager; otherwise the
        // looked-up name is cached for later calls.
        if (!TextUtils.isEmpty(CollectorConfig.APP_VER_NAME)) {
            return CollectorConfig.APP_VER_NAME;
        }

        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            CollectorConfig.APP_VER_NAME = pi.versionName;
        } catch (Exception e) {

        }

        // If the lookup fails the cached value is returned unchanged, which may still be empty or
        // null.
        return CollectorConfig.APP_VER_NAME;
    }

    /**
     * 获取应用内部版本号
     *
     * @param ctx
     * @return
     */
    public static int getAppVersionCode(Context ctx) {
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            if (packInfo != null) {
                return packInfo.versionCode;
            }
        } catch (Exception e) {

        }

        // Zero is returned when the version code cannot be read.
        return 0;
    }

    /**
     * 返回appkey.
     *
     * @param ctx [传入 Context 对象]
     * @return string
     */
    public static String getAppid(Context ctx) {
        // Only a non-empty key counts as cached, so a failed lookup that stored an empty string is
        // retried on every call.
        if (!TextUtils.isEmpty(CollectorConfig.APP_ID)) {
            return CollectorConfig.APP_ID;
        }

        String appId = "";
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                Object object = info.metaData.get("IFLYTEK_APPKEY");
                if (null != object) {
                    appId = object.toString();
                    // Surrounding spaces and every single quote are removed, so a meta-data value
                    // of " 'abc' " is first trimmed to "'abc'" and then becomes "abc".
                    if (!TextUtils.isEmpty(appId)) {
                        // 删除字符串中的空字符
                        appId = appId.trim();
                        // 删除字符串中单引号
                        if (appId.contains("'"))
                            appId = appId.replace("'", "");
                    }
                }
            }
            if (TextUtils.isEmpty(appId))
                Logging.e(TAG, "Can not find IFLYTEK_APPKEY meta-data from AndroidManifest.xml.");

        } catch (Exception e) {
            Logging.e(TAG, "Can not find IFLYTEK_APPKEY meta-data from AndroidManifest.xml.", e);
        }

        // The result is stored even when empty, but the empty case is not treated as a cache hit.
        CollectorConfig.APP_ID = appId;
        return appId;
    }


    /**
     * 判断网络是否有效
     *
     * @param context
     * @return True 有效 False 无效
     */
    public static boolean isNetworkAvailable(Context context) {
        // Without the INTERNET permission the network is reported unavailable even when one is
        // active.
        if (checkPermission(context, Manifest.permission.INTERNET)) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取内存占用值 可用内存, 总内存 单位:byte
     *
     * @param context
     * @return
     */
    public static String getMemorySize(Context context) {
        try {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(info);
            // The result joins available and total bytes with a bar, for example
            // "1073741824|4294967296".
            return info.availMem + "|" + info.totalMem;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "unknown|unknown";
    }

    /**
     * 获取ROM存占用值 可用内存, 总内存 单位 byte
     *
     * @return
     */
    public static String getRomSize() {
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Sizes are block counts times block size; with 4096-byte blocks, 1000 free and 8000
            // total blocks give "4096000|32768000".
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long freeBlocks = stat.getAvailableBlocks();
            return freeBlocks * blockSize + "|" + totalBlocks * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "unknown|unknown";
    }

    /**
     * 生成sid
     *
     * @return
     */
    public static String createSid() {
        // Removing the four hyphens from a random UUID leaves a 32-character hexadecimal id.
        return UUID.randomUUID().toString().replace("-", "");
    }


    /**
     * 获取当前网络状态 wifi、2g、3g等
     *
     * @param context
     * @return
     */
    public static String getNetworkState(Context context) {
        // The result is "unknown" without the INTERNET permission or without the connectivity
        // service, "no network" when no active network is available, and otherwise the type name
        // of the active network.
        String netType = "unknown";
        if (checkPermission(context, Manifest.permission.INTERNET)) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != manager) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    netType = info.getTypeName();
                } else {
                    netType = "no network";
                }
            }
        }
        return netType;
    }


    /**
     * 应用运行在前台
     *
     * @param context
     * @return
     */
    public static boolean isForeground(Context context) {
        try {
            // Any exception or error thrown while checking is swallowed, and the app is then
            // treated as being in the foreground.
            return !isBackground(context);
        } catch (Throwable ignore) {
        }
        return true;
    }

    private static boolean isBackground(Context context) {
        android.app.ActivityManager activityManager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            Iterator iterator = activityManager.getRunningAppProcesses().iterator();
            while (true) {
                if (!iterator.hasNext())
                    return true;
                android.app.ActivityManager.RunningAppProcessInfo processInfo = (android.app.ActivityManager.RunningAppProcessInfo) iterator.next();
                // Only the entry whose process name equals the package name decides the answer; if
                // no entry matches, the app counts as background.
                if (!processInfo.processName.equalsIgnoreCase(context.getPackageName()))
                    continue;
                // 100 and 200 are the values of RunningAppProcessInfo.IMPORTANCE_FOREGROUND and
                // IMPORTANCE_VISIBLE. Any other importance, or a locked screen, counts as
                // background, and only an unlocked foreground or visible process goes on to the
                // task check.
                if ((processInfo.importance == 100) || (processInfo.importance == 200)) {
                    if (!isLockScreenOn(context)) {
                        return isApplicationBroughtToBackground(context);
                    }
                    return true;
                } else
                    return true;
            }
        }
        return true;
    }

    private static boolean isLockScreenOn(Context context) {
        // inKeyguardRestrictedInputMode reports whether the keyguard restricts input; without a
        // keyguard service the screen counts as unlocked.
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null)
            return keyguardManager.inKeyguardRestrictedInputMode();
        return false;
    }

    // 应用不在前台时返回true
    private static boolean isApplicationBroughtToBackground(Context context) {
        boolean inBackground = true;

        // Without GET_TASKS the answer comes from CollectorConfig.ACTIVITY_COUNT, where zero means
        // background and any other count means foreground.
        if (!checkPermission(context, Manifest.permission.GET_TASKS)) {
            // 无GET_TASKS权限时，根据CollectorConfig.ACTIVITY_COUNT判断
            if (CollectorConfig.ACTIVITY_COUNT == 0) {
                inBackground = true;
            } else {
                inBackground = false;
            }
        } else {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                // Only the most recent task is fetched. The app is in the background when that
                // task's top activity belongs to another package, and an empty task list or a
                // missing service counts as foreground.
                List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
                if (!tasks.isEmpty()) {
                    ComponentName topActivity = tasks.get(0).topActivity;
                    inBackground = !(topActivity.getPackageName().equals(context.getPackageName()));
                } else {
                    inBackground = false;
                }
            } else {
                inBackground = false;
            }
        }

        return inBackground;
    }

    // 根据当前进程pid查找进程名，查找失败时返回包名
    public static String getProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            // A null process list gives null, not the package name used for the other failure
            // cases.
            if (processes == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        } catch (Throwable ignore) {
            // Ignore.
        }

        // Reached when no entry has this pid or when the lookup throws.
        return context.getPackageName();
    }

    /**
     * @param closeable
     * @function: 关闭IO流
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // An IOException from close is ignored, and a null argument does nothing.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
