/*
 * Reads colors, dimensions, drawables and strings from the application Context held by
 * UnifiedConfigureManager. Every helper looks the Context up on each call, so that Context must be
 * set before any of them run.
 */
package com.elsavia.ztapp.unified.common.utils.ui;

import android.graphics.drawable.Drawable;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.common.config.UnifiedConfigureManager;

public class ResourceUtils {
    /**
     * These colors are read when the class first loads. Touching ResourceUtils before
     * UnifiedConfigureManager has its Context therefore fails at class initialization, not at a
     * later call.
     */
    public static int COLOR_GRAY_LIGHT = getColor(R.color.unified_light_gray);
    public static int COLOR_BLUE_NORMAL = getColor(R.color.unified_normal_blue);
    public static int COLOR_RED = getColor(R.color.unified_error);

    public static int getDimensionPixelSize(int id) {
        return UnifiedConfigureManager.getInstance().getContext().getResources().getDimensionPixelSize(id);
    }

    public static float getDimension(int id) {
        return UnifiedConfigureManager.getInstance().getContext().getResources().getDimension(id);
    }

    public static Drawable getDrawable(int id) {
        return UnifiedConfigureManager.getInstance().getContext().getResources().getDrawable(id);
    }

    public static String getString(int id) {
        return UnifiedConfigureManager.getInstance().getContext().getResources().getString(id);
    }

    /**
     * Java picks this overload for a single format argument. With two or more arguments, the
     * varargs version below is used.
     */
    public static String getString(int id, Object arg) {
        return UnifiedConfigureManager.getInstance().getContext().getResources().getString(id, arg);
    }

    public static String getString(int id, Object... args) {
        return UnifiedConfigureManager.getInstance().getContext().getResources().getString(id, args);
    }

    public static int getColor(int id) {
        return UnifiedConfigureManager.getInstance().getContext().getResources().getColor(id);
    }

    public static String[] getStringArray(int id) {
        return UnifiedConfigureManager.getInstance().getContext().getResources().getStringArray(id);
    }
}
