package com.iflytek.recinbox.service;

/**
 * 自动生成的构建配置类.
 */
public final class BuildConfig {
    public static final boolean LOG_DEBUG = false;
    // default log not write file.

    public static final boolean IDATA_DEBUG = false;
    // default iData not write file.

    /**
     * 开放平台申请Appkey
     */
    public static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * 开放平台申请AppId
     */
    public static final String APP_ID = "YOUR_APP_ID";
    /**
     * 服务协议
     */
    public static final String USER_POLICY = "https://static.policy.example/resources/lyb-page/rjxk/rjxk.html";

    /**
     * 隐私政策
     */
    public static final String WEB_PRIVACY_POLICY_URL = "https://static.policy.example/resources/lyb-page/policy/privacyPolicy.html";
    public static final String PRIVACY_POLICY = "https://static.policy.example/resources/lyb-page/policy/privacyPolicy.html";
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.iflytek.recinbox.service";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
