/*
 * Static helpers that open app screens through explicit Intents and pair each launch with a window
 * transition. The jump variants all go through jump(from, bundle, to) and differ only in the
 * overridePendingTransition call made right after startActivity, which is when Android applies it.
 * startLogin reads the login configuration held by UnifiedConfigureManager and sends the user
 * either to the normal login screen, which slides up from the bottom, or to the one-key login
 * screen, which opens with no animation.
 */
package com.elsavia.ztapp.unified.common.utils.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.common.config.TJZTLoginConfigure;
import com.elsavia.ztapp.unified.common.config.UnifiedConfigureManager;
import com.elsavia.ztapp.unified.common.config.ZTLoginType;
import com.elsavia.ztapp.unified.ui.login.NormalLoginNewActivity;
import com.elsavia.ztapp.unified.ui.login.OneKeyLoginActivity;

public class ActivityUtils {

    /**
     * Quick login is chosen only when it is supported and the normal login's priority number is
     * strictly greater. For example, normal 2 and quick 1 open quick login, while equal priorities
     * such as 1 and 1 open normal login.
     */
    public static void startLogin(Activity activity) {
        TJZTLoginConfigure configure = UnifiedConfigureManager.getInstance().getTJZTLoginConfigure();
        if (configure.isSupportQuickLogin()) {
            ZTLoginType loginType = configure.getLoginType();
            int normalPriority = loginType.getNormalLogin().getPriority();
            int quickPriority = loginType.getQuickLogin().getPriority();
            if (normalPriority <= quickPriority) {
                jump2NormalLogin(activity);
            } else {
                jump2QuickLogin(activity);
            }
        } else {
            jump2NormalLogin(activity);
        }
    }

    /**
     * The right-slide animation is applied after startActivityForResult, because a transition only
     * takes effect when it follows the launch call.
     */
    public static void jumpForResult(Activity from, Class<?> to, int requestCode) {
        from.startActivityForResult(new Intent(from, to), requestCode);
        ActivityUtils.showAnimFromRight(from);
    }

    /**
     * The bundle's extras are copied into the Intent, so callers with no data pass an empty
     * Bundle, as the overloads below do.
     */
    public static void jump(Activity from, Bundle bundle, Class<?> to) {
        Intent intent = new Intent(from, to);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    public static void jumpFromBottom(Activity from, Bundle bundle, Class<?> to) {
        jump(from, bundle, to);
        ActivityUtils.showAnimFromBottom(from);
    }

    public static void jumpFromBottom(Activity from, Class<?> to) {
        ActivityUtils.jumpFromBottom(from, new Bundle(), to);
    }

    public static void jump(Activity from, Class<?> to) {
        jump(from, new Bundle(), to);
        //不做动画处理
    }

    public static void jumpFromRight(Activity from, Bundle bundle, Class<?> to) {
        jump(from, bundle, to);
        ActivityUtils.showAnimFromRight(from);
    }

    public static void jumpFromRight(Activity from, Class<?> to) {
        jumpFromRight(from, new Bundle(), to);
    }

    /**
     * 这个没有动画
     */
    public static void jumpStatic(Activity from, Class<?> to) {
        jumpStatic(from, new Bundle(), to);
    }

    /**
     * 这个没有动画
     */
    public static void jumpStatic(Activity from, Bundle bundle, Class<?> to) {
        jump(from, bundle, to);
        // Both transition resources are 0, so the new screen appears and the old one leaves with
        // no animation at all.
        ActivityUtils.finishedAnimNone(from);
    }

    public static void jump2NormalLogin(Activity from) {
        ActivityUtils.jumpFromBottom(from, NormalLoginNewActivity.class);
    }

    public static void jump2QuickLogin(Activity from) {
        ActivityUtils.jumpStatic(from, OneKeyLoginActivity.class);
    }

    /**
     * The enter animation is 0, so only the outgoing screen animates. Call this right after
     * finish() or a launch for it to apply.
     */
    public static void finishedAnimFade(Activity activity) {
        activity.overridePendingTransition(0, R.anim.unified_toggle_out_fade);
    }

    public static void finishedAnimToRight(Activity activity) {
        activity.overridePendingTransition(0, R.anim.unified_toggle_out_left_to_right);
    }

    public static void finishedAnimNone(Activity activity) {
        activity.overridePendingTransition(0, 0);
    }

    public static void showAnimFromBottom(Activity activity) {
        // The new screen slides in from the bottom while the current one fades out.
        activity.overridePendingTransition(R.anim.unified_toggle_in_bottom_to_top, R.anim.unified_toggle_out_fade_300);
    }

    public static void showAnimFromRight(Activity activity) {
        activity.overridePendingTransition(R.anim.unified_toggle_in_right_to_left, R.anim.unified_toggle_out_fade_300);
    }

    public interface LoginStatusListener {
        void onSuccess();
    }
}
