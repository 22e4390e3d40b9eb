/*
 * Converts between dp and pixels by the display density, rounding to the nearest whole value.
 */
package com.elsavia.ztapp.unified.common.utils.ui;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具：dp 转 px、屏幕宽度。
 */
public class AbScreenUtils {

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values: 10.2 dp at density 3.0 is 30.6 + 0.5
        // = 31.1, so 31 px; negative values truncate toward zero instead.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 屏幕宽度
     *
     * @param isDp true 返回 dp 值，false 返回 px 值
     */
    public static int getScreenWidth(Context context, boolean isDp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        return isDp ? px2dp(context, width) : width;
    }
}
