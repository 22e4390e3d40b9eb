/*
 * Resolves a resource id at runtime from its type and name, searching only the calling app's own
 * package.
 */
package unnamed;

import android.content.Context;

/**
 * Resource lookup utility class .<br/>
 */
public class ResourceLookup {
    /**
     * 根据类型和名称获取R文件中相应的值。
     */
    public static int getResourceId(Context context, String type, String name) {
        String pkgName = context.getPackageName();
        return context.getResources().getIdentifier(name, type, pkgName);
    }
}
