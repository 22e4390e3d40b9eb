/*
 * Keeps one process-wide manager holding the Application, the active login configuration and the
 * WeChat API handle. Calls must run in order: create(application) builds the single instance and
 * initialises shared preferences and then the account manager. Next, getInstance().init(config)
 * stores the configuration and passes its base URL to UrlManager. initWXConfig then reads the
 * WeChat app id from that configuration, and only after that, or after setWxApi, can
 * jump2WeChatLogin use wxApi. The Application and configuration sit in static fields shared by
 * every caller.
 */
package com.elsavia.ztapp.unified.common.config;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.elsavia.ztapp.unified.R;
import com.elsavia.ztapp.unified.common.exception.ExceptionCast;
import com.elsavia.ztapp.unified.common.utils.SharePreferencesUtils;
import com.elsavia.ztapp.unified.common.utils.ui.ResourceUtils;
import com.elsavia.ztapp.unified.common.utils.ui.ToastUtils;
import com.elsavia.ztapp.unified.manager.UnifiedAccountManager;
import com.elsavia.ztapp.unified.manager.UrlManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class UnifiedConfigureManager {

    private static UnifiedConfigureManager instance;
    private static TJZTLoginConfigure tjztLoginConfigure;
    private static Application application;

    private IWXAPI wxApi;
    private boolean wecatInit = false;

    private UnifiedConfigureManager(Application application) {
        UnifiedConfigureManager.application = application;
        SharePreferencesUtils.init(application);
        UnifiedAccountManager.getInstance().init();
    }

    /**
     * 微信登录需要的配置
     */
    public void initWXConfig() {
        // init must have run first, since the app id comes from the stored configuration; the
        // handle is created and registered with that same id.
        wxApi = WXAPIFactory.createWXAPI(application, tjztLoginConfigure.getWxAppId(), false);
        wxApi.registerApp(tjztLoginConfigure.getWxAppId());
    }

    public void setWxApi(IWXAPI wxApi) {
        this.wxApi = wxApi;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    /**
     * wecatInit changes only through this setter; initWXConfig does not touch it.
     */
    public void setWecatInit(boolean wecatInit) {
        this.wecatInit = wecatInit;
    }

    public boolean isWecatInit() {
        return wecatInit;
    }

    /**
     * Returns false after showing a toast when WeChat is not installed. True only means the
     * request with its fixed scope and state was passed to sendReq, not that login finished.
     */
    public boolean jump2WeChatLogin() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_elsavia_unified";
        if (wxApi.isWXAppInstalled()) {
            wxApi.sendReq(req);
        } else {
            ToastUtils.makeText(ResourceUtils.getString(R.string.unified_toast_aware_failed_wechat)).show();
            return false;
        }
        return true;
    }


    /**
     * Later calls are ignored, so the first Application passed is the one kept.
     */
    public static void create(Application application) {
        if (null == instance) {
            instance = new UnifiedConfigureManager(application);
        }
    }

    public void init(TJZTLoginConfigure tjztLoginConfigure) {
        UnifiedConfigureManager.tjztLoginConfigure = tjztLoginConfigure;
        UrlManager.init(tjztLoginConfigure.getBaseUrl());
    }


    /**
     * Before create has run, the null case is handed to ExceptionCast.cast.
     */
    public static UnifiedConfigureManager getInstance() {
        if (null == instance) {
            ExceptionCast.cast("Unified Component was uninitialized from config.");
        }

        return instance;
    }

    public Context getContext() {
        return application.getApplicationContext();
    }

    public TJZTLoginConfigure getTJZTLoginConfigure() {
        return tjztLoginConfigure;
    }

    /**
     * Returns an empty string when there is no configuration, no header map, a null or empty
     * X-Biz-Group-Id entry, or any exception.
     */
    public String getBizGroup() {
        try {
            if (getTJZTLoginConfigure() == null || getTJZTLoginConfigure().getHttpHeader() == null) {
                return "";
            }
            String bizGroup = getTJZTLoginConfigure().getHttpHeader().get("X-Biz-Group-Id");
            if (!TextUtils.isEmpty(bizGroup)) {
                return bizGroup;
            }
            return "";
        } catch (Exception ex) {
            return "";
        }
    }

    public String getBizType() {
        try {
            if (getTJZTLoginConfigure() == null || getTJZTLoginConfigure().getHttpHeader() == null) {
                return "";
            }
            String bizGroup = getTJZTLoginConfigure().getHttpHeader().get("X-Biz-Group-Id");
            if (!TextUtils.isEmpty(bizGroup)) {
                return bizGroup;
            }
            return "";
        } catch (Exception ex) {
            return "";
        }
    }
}
