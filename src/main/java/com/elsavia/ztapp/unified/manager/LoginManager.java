/*
 * Opens the module's login and account screens from a host Activity. The constructor reads
 * TJZTLoginConfigure once. startLogin first clears the UnifiedAccountManager session, then opens
 * NormalLoginNewActivity or OneKeyLoginActivity by comparing the configured priorities. A listener
 * set through setListener beforehand is handed to the target activity class through its static
 * setter before launch. Each jump helper starts an activity and then calls
 * overridePendingTransition to choose its animation.
 */
package com.elsavia.ztapp.unified.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.common.config.TJZTLoginConfigure;
import com.elsavia.ztapp.unified.common.config.UnifiedConfigureManager;
import com.elsavia.ztapp.unified.common.config.ZTLoginType;
import com.elsavia.ztapp.unified.common.utils.LogUtils;
import com.elsavia.ztapp.unified.ui.h5.ThirdPartyAcountUnbindActivity;
import com.elsavia.ztapp.unified.ui.login.NormalLoginNewActivity;
import com.elsavia.ztapp.unified.ui.login.OneKeyLoginActivity;

import java.util.HashMap;

public class LoginManager {
    /**
     * Every Intent is built from, and started by, this Activity.
     */
    private Activity mActivity;
    private TJZTLoginConfigure config;

    //监听事件，用于跳转登录页面成功后回调使用
    private LoginCallBackListener listener;

    //登录结果监听回调接口
    public interface LoginCallBackListener {
        void onLoginSuc(String sessionId);

        void onOffline(); //离线，被踢掉,或者session失效

        void onDataEvent(String action_id, String actionName, HashMap<String, String> map);
    }

    public LoginManager(Activity activity) {
        this.mActivity = activity;
        // config must be non-null, because startLogin dereferences it without a check.
        config = UnifiedConfigureManager.getInstance().getTJZTLoginConfigure();
    }

    /**
     * 打开登录页面
     */
    public void startLogin() {
        // Clears the session before any screen opens, so isLogin stays false until something calls
        // login again.
        UnifiedAccountManager.getInstance().logout();

        // Without quick-login support, the priorities are never read.
        if (!config.isSupportQuickLogin()) {
            jump2NormalLogin();
        } else {
            ZTLoginType loginType = config.getLoginType();

            //普通登录的优先级
            int normalLoginPriority = loginType.getNormalLogin().getPriority();
            //快速登录的优先级
            int quickLoginPriority = loginType.getQuickLogin().getPriority();

            // Ties and lower normal values open the normal screen: normal 1 against quick 2 opens
            // normal login, and normal 3 against quick 2 opens one-key login.
            if (normalLoginPriority <= quickLoginPriority) {
                jump2NormalLogin();
            } else {
                jump2QuickLogin();
            }
        }
    }

    /**
     * 开始三方账户解绑
     */
    public void startThirdPartyUnbind(String url,String bizId, String sessionId){

        // This does nothing unless the module's session (UnifiedAccountManager) is signed in.
        if (UnifiedAccountManager.getInstance().isLogin()){
            // Without a listener the screen still opens, and only a log line records the missing
            // callback.
            if (null != listener){
                ThirdPartyAcountUnbindActivity.setLoginCallBackListener(listener);
            }else {
                LogUtils.d("LoginManager", "listener为null");
            }
            // No transition override follows, so the platform's default animation applies.
            Intent intent = new Intent(mActivity, ThirdPartyAcountUnbindActivity.class);
            intent.putExtra("URL_UNBIND", url);
            intent.putExtra("SESSION_ID",sessionId);
            intent.putExtra("BIZ_ID",bizId);
            mActivity.startActivity(intent);
        }
    }

    /**
     * 跳转有回掉的方法
     *
     * @param cls
     * @param requestCode
     */
    public void jumpForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent(mActivity, cls);
        // The result returns to mActivity's onActivityResult under requestCode, and no extras are
        // attached.
        mActivity.startActivityForResult(intent, requestCode);
        // overridePendingTransition affects only the transition just started, so each animation
        // call must follow its startActivity.
        showAnimFromRight();
    }

    /**
     * 跳转
     *
     * @param bundle
     * @param cls
     */
    public void jump(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(mActivity, cls);
        // The overloads without a bundle pass an empty Bundle here.
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    public void jumpFromBottom(Bundle bundle, Class<?> cls) {

        jump(bundle, cls);
        showAnimFromBottom();

    }

    public void jumpFromBottom(Class<?> cls) {

        jumpFromBottom(new Bundle(), cls);
    }


    public void jump(Class<?> cls) {

        jump(new Bundle(), cls);
    }

    public void jumpFromRight(Bundle bundle, Class<?> cls) {

        jump(bundle, cls);
        showAnimFromRight();

    }

    public void jumpFromRight(Class<?> cls) {

        jumpFromRight(new Bundle(), cls);
    }

    public void jumpStatic(Class<?> cls) {

        jumpStatic(new Bundle(), cls);
    }

    public void jumpStatic(Bundle bundle, Class<?> cls) {

        jump(bundle, cls);
        finishedAnimNone();

    }

    /**
     * 跳转到普通登录页面
     */
    public void jump2NormalLogin() {
        // The listener reaches the screen through a static setter, so setListener must be called
        // before this jump for the new screen to receive it.
        if (null != listener) {
            LogUtils.d("LoginManager", "listener：" + listener);
            NormalLoginNewActivity.setLoginCallBackListener(listener);
        }
        jumpFromBottom(NormalLoginNewActivity.class);
    }

    /**
     * 跳转到一键登录
     */
    public void jump2QuickLogin() {
        LogUtils.d("LoginManager", "listener：1==" + listener);
        if (null != listener) {
            LogUtils.d("LoginManager", "listener：2==" + listener);
            OneKeyLoginActivity.setLoginCallBackListener(listener);
        }
        // jumpStatic passes 0 for both animations, so this screen opens with no transition, unlike
        // the bottom slide used for normal login.
        jumpStatic(OneKeyLoginActivity.class);
    }

    /**
     * 淡出
     */
    public void finishedAnimFade() {
        // A 0 enter animation leaves only the exiting activity animated.
        mActivity.overridePendingTransition(0, R.anim.unified_toggle_out_fade);

    }

    /**
     * 从左到右的动画
     */
    public void finishedAnimToRight() {
        mActivity.overridePendingTransition(0, R.anim.unified_toggle_out_left_to_right);
    }

    /**
     * 没有动画
     */
    public void finishedAnimNone() {
        mActivity.overridePendingTransition(0, 0);

    }
    public void showAnimFromBottom(){
        mActivity.overridePendingTransition(R.anim.unified_toggle_in_bottom_to_top, R.anim.unified_toggle_out_fade_300);

    }
    public void showAnimFromRight(){
        mActivity.overridePendingTransition(R.anim.unified_toggle_in_right_to_left, R.anim.unified_toggle_out_fade_300);

    }

    /**
     * 注册通知监听接口
     *
     * @param listener
     */
    public void setListener(LoginCallBackListener listener) {
        // Only jump2NormalLogin, jump2QuickLogin and startThirdPartyUnbind pass this on, and only
        // for launches made after this call.
        this.listener = listener;
        LogUtils.d("setListener", "setListener");
    }
}
