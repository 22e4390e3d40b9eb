/*
 * JavaScript bridge for the unbind page: each exposed method posts one empty message code to the
 * handler supplied through setHandler. No message is sent while that handler is null. getInitData
 * ignores its argument and posts only while UnifiedAccountManager reports a logged-in user.
 */
package com.elsavia.ztapp.unified.ui.h5;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.elsavia.ztapp.unified.common.utils.LogUtils;
import com.elsavia.ztapp.unified.manager.UnifiedAccountManager;

/**
 * 公共JS交互类
 */

public class ZTCommonJS {
    private static final String TAG = "ZTCommonJS1";
    private Context context;
    /**
     * 账户解绑
     */
    public final static int MSG_GO_ACCOUNT_UNBIND = 100;
    /**
     * 从解绑返回
     */
    public final static int MSG_GO_ACCOUNT_BACK = 101;
    /**
     * 旧sessionId失效
     */
    public final static int MSG_GO_ACCOUNT_OFFLINE = 102;
    Handler handler;

    public ZTCommonJS(Context context) {
        this.context = context;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler mHandler) {
        this.handler = mHandler;
    }

    /**
     * 初始化数据
     *
     * @param data
     */
    @JavascriptInterface
    public void getInitData(String data) {
        // A logged-out user gets no unbind message, so the page receives no init data.
        if (UnifiedAccountManager.getInstance().isLogin()) {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_GO_ACCOUNT_UNBIND);
            }
        }

    }

    /**
     * 返回上一页
     */
    @JavascriptInterface
    public void navigationBackAction() {
        if (handler != null) {
            handler.sendEmptyMessage(MSG_GO_ACCOUNT_BACK);
        }
    }

    @JavascriptInterface
    public void outLogin() {
        if (handler != null) {
            LogUtils.d(TAG, "用户登录状态变化 Session 失效");
            // The log line is written only when the message is actually posted.
            handler.sendEmptyMessage(MSG_GO_ACCOUNT_OFFLINE);
        }
    }
}
