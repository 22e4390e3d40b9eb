/*
 * Lets an Activity's content run under a transparent status bar, switches the status-bar icon tone
 * and sets the bar's color, each choosing its branch by the running API level. Methods that cannot
 * act on an older release return without change, and only setStatusBarDarkTheme reports that.
 */
package com.elsavia.ztapp.unified.common.utils.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：沉浸式（透明）状态栏、深色状态栏文字、状态栏颜色。
 */
public class StatusBarUtil {

    /**
     * 设置根布局是否为系统栏预留空间（fitsSystemWindows）
     */
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        // Child 0 of the content frame is the inflated layout and must be a ViewGroup for this
        // cast to succeed; an empty frame leaves nothing to change.
        ViewGroup winContent = (ViewGroup) activity.findViewById(android.R.id.content);
        if (winContent != null && winContent.getChildCount() > 0) {
            ViewGroup rootView = (ViewGroup) winContent.getChildAt(0);
            if (rootView != null) {
                rootView.setFitsSystemWindows(fitSystemWindows);
            }
        }
    }

    /**
     * 设置透明状态栏，内容延伸到状态栏下
     */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // ORing into the current flags keeps those already set, such as a light status bar
            // chosen earlier.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
            // The window must draw the system-bar backgrounds itself for the transparent color set
            // next to show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置状态栏文字为深色（dark=true）或浅色
     *
     * @return 系统不支持深色状态栏文字（6.0以下）时返回false
     */
    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        int vis = decorView.getSystemUiVisibility();
        if (dark) {
            // The light-status-bar flag makes the icons and text dark, for use over a light
            // background; clearing only this bit keeps the other flags.
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(vis);
        return true;
    }

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor(Activity activity, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The value goes straight to the window as an ARGB color; no resource lookup happens
            // here, so a resource id must be resolved to a color by the caller.
            window.setStatusBarColor(colorId);
        }
    }
}
