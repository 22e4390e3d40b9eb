/*
 * Builds the account service endpoint strings once from a host and keeps them in one shared
 * instance. init must run before getInstance, which returns null until then. The first init fixes
 * the host, and later calls change nothing. Each endpoint is a versioned AccountService base plus
 * a path.
 */
package com.elsavia.ztapp.unified.manager;

/**
 * Function:   (url地址管理)
 */
public class UrlManager {

    private static UrlManager instance;

    //动作类型为“login”，用于获取图形验证码（或图形验证码token）
    public final String ACTION_TYPE_LOGIN = "login";
    //动作类型为“changePassword”，修改密码
    public final String ACTION_TYPE_CHANGE_PASSWORD = "changePassword";
    //动作类型为“wxBind”，微信绑定
    public final String ACTION_TYPE_WX_BIND = "wxBind";
    //动作类型为“regist”，注册
    public final String ACTION_TYPE_REGISTER = "regist";

    private final String HOST;

    private final String ACCOUNT_SERVICE_V4;
    private final String ACCOUNT_SERVICE_V3;
    private final String ACCOUNT_SERVICE_V2;
    private final String ACCOUNT_SERVICE_V1;

    //快速登录
    public final String QUICK_LOGIN;

    //获取短信验证码，%s为动作类型
    public final String SEND_VERIFY;

    //验证码登录
    public final String VERIFY_CODE_LOGIN;

    //获取图形验证码token
    public final String GET_TOKEN_GRAPHIC_VERIFY_CODE;

    //获取图形验证码
    public final String GET_GRAPHIC_VERIFY_CODE;

    //注册
    public final String REGISTER;

    //忘记密码
    public final String FORGOT_PASSWORD;

    //微信登录
    public final String WX_LOGIN;

    //微信绑定
    public final String WX_BIND;

    /**
     * With host H, QUICK_LOGIN becomes H + "/AccountService/v2/accounts/oneLogin". Each base is
     * assigned before the lines that read it, as final fields require.
     */
    private UrlManager(String host) {
        this.HOST = host;

        ACCOUNT_SERVICE_V4 = HOST + "/AccountService/v4";
        ACCOUNT_SERVICE_V3 = HOST + "/AccountService/v3";
        ACCOUNT_SERVICE_V2 = HOST + "/AccountService/v2";
        ACCOUNT_SERVICE_V1 = HOST + "/AccountService/v1";
        QUICK_LOGIN = ACCOUNT_SERVICE_V2 + "/accounts/oneLogin";
        // Keeps its %s for String.format: with ACTION_TYPE_REGISTER, the path ends in
        // "/sms/regist/send".
        SEND_VERIFY = ACCOUNT_SERVICE_V1 + "/sms/%s/send";
        VERIFY_CODE_LOGIN = ACCOUNT_SERVICE_V3 + "/accounts/login";
        // Both captcha paths are formatted here with ACTION_TYPE_LOGIN, so they contain "login"
        // and no placeholder.
        GET_TOKEN_GRAPHIC_VERIFY_CODE = ACCOUNT_SERVICE_V1 + String.format("/captcha/%s/token", ACTION_TYPE_LOGIN);
        // Ends in a slash, so any suffix appended later starts a new path segment.
        GET_GRAPHIC_VERIFY_CODE = ACCOUNT_SERVICE_V1 + String.format("/captcha/%s/", ACTION_TYPE_LOGIN);
        REGISTER = ACCOUNT_SERVICE_V3 + "/accounts";
        FORGOT_PASSWORD = ACCOUNT_SERVICE_V3 + "/accounts/resetPwd";
        WX_LOGIN = ACCOUNT_SERVICE_V4 + "/wx/accounts/wxLogin";//微信登录
        WX_BIND = ACCOUNT_SERVICE_V4 + "/wx/accounts/wxBind";//绑定微信
    }

    public static UrlManager getInstance() {
        return instance;
    }

    public static void init(String host) {
        // The system property "unified.api.url" points the module at another server (a stand-in).
        String override = System.getProperty("unified.api.url");
        // An unset or empty property falls back to host, and the choice is made only on the first
        // call.
        if (instance == null)
            instance = new UrlManager(override == null || override.isEmpty() ? host : override);
    }

}
