/*
 * Builds custom-layout toasts from the application Context in UnifiedConfigureManager. One Toast
 * is kept in a static field, and each new makeText cancels the previous one, so rapid messages
 * replace each other instead of queuing. Every factory returns the Toast without showing it, and
 * the caller must call show().
 */
package com.elsavia.ztapp.unified.common.utils.ui;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.common.config.UnifiedConfigureManager;

public class ToastUtils {
    private static Toast toast = null;
    private static TextView title;

    public static Toast makeText(String msg, int time) {
        // The default vertical offset comes from the toast_custom_offsety dimension, in pixels.
        return makeText(msg,time,UnifiedConfigureManager.getInstance().getContext().getResources().getDimension(R.dimen.toast_custom_offsety));
    }
    public static Toast makeText(String msg) {
        return makeText(msg,Toast.LENGTH_SHORT);
    }
    @SuppressLint({"ShowToast", "InflateParams"})
    public static Toast makeText(String msg, int time, float offsetY) {
        // Cancelling the earlier toast keeps only the newest message on screen.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(UnifiedConfigureManager.getInstance().getContext(), msg, time);
        View layout = LayoutInflater.from(UnifiedConfigureManager.getInstance().getContext()).inflate(R.layout.unified_custom_toast, null);
        title = (TextView) layout.findViewById(R.id.title);
        toast.setView(layout);
        title.setText(msg);
        // The offset is cut to an int before use, so a dimension of 120.7 pixels becomes 120,
        // measured from the screen center.
        toast.setGravity(Gravity.CENTER, 0, (int) offsetY);
        return toast;
    }

    public static Toast makeAgreePrivacy() {
        Resources resources = UnifiedConfigureManager.getInstance().getContext().getResources();
        String toastMessage = resources.getString(R.string.unified_toast_please_agree_privacy);
        // This toast uses its own offset dimension instead of the default one used by the other
        // helpers.
        float distanceFromTop = resources.getDimension(R.dimen.unified_please_agree_privacy_offset);
        return makeText(toastMessage, Toast.LENGTH_SHORT, distanceFromTop);
    }

    public static Toast makeLoginFailed() {
        return makeText(ResourceUtils.getString(R.string.unified_toast_login_failed));
    }

    /**
     * 网络不给力的提示
     */
    public static Toast showNetBad() {
        return makeText(ResourceUtils.getString(R.string.unified_net_error));
    }

}
