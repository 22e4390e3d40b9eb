/*
 * Looks up an installed package's info through the context's package manager. Bad input, an
 * unknown package and any other lookup failure all come back as null, and the installed check is
 * just a null test on that result.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用包查询
 */
public class PackageUtils {

    private PackageUtils() {
    }

    /**
     * 返回已安装包的信息，未安装时返回 null
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || packageName == null || packageName.length() == 0) {
            return null;
        }
        try {
            // Flag 0 asks only for the basic package info, with no extra sections.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown name simply means not installed, so this returns null without logging.
            return null;
        } catch (Exception e) {
            Logger2.error("PackageUtils", "getPackageInfo error", e);
            return null;
        }
    }

    public static boolean isPackageInstalled2(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }
}
