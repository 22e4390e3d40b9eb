/*
 * Holds the shared login-component settings as protected fields with read-only accessors, so both
 * the built configuration and its Builder subclass can write them directly. The class is
 * package-private and abstract, so code outside the package reaches these fields only through a
 * concrete subclass. Field initializers set logoShow to true and registerReferenceHint to an empty
 * string, and every other field starts at the Java default of false or null. The two
 * agreement-link getters derive their values from baseUrl and the X-Biz-Id header entry rather
 * than returning the stored field.
 */
package com.elsavia.ztapp.unified.common.config;

import java.util.HashMap;

abstract class InitConfigBase {
    /**
     * 获取应用展示的名称
     */
    protected String appDisplayName;

    /**
     * 注册推荐码功能是否开启
     */
    protected boolean supportRegisterReference;

    /**
     * 注册推荐码的提示语
     */
    protected String registerReferenceHint = "";

    /**
     * 是否已同意隐私政策
     */
    protected boolean agreePrivacy;


    /**
     * 自定义的 logo资源Id
     */
    protected Integer logoDrawableId;

    /**
     * 是否展示Logo
     */
    protected boolean logoShow = true;

    /**
     * 闪验初始化Id
     */
    protected String shanyanAppId;

    /**
     * 闪验初始化秘钥
     */
    protected String shanyanAppKey;

    /**
     * 是否支持一键登录功能
     */
    protected boolean supportQuickLogin;

    /**
     * 是否支持第三方登录(目前可能是微信登录)
     */
    protected boolean supportThirdPartyLogin;

    /**
     * 是否支持用户注册
     */
    protected boolean supportUserRegistration;

    /**
     * 控制普通登录方式显示
     */
    protected NormalLoginType normalLoginType;


    /**
     * 控制登录方式显示
     */
    protected ZTLoginType loginType;

    /**
     * 是否强制登录
     */
    protected boolean forceLogin;

    /**
     * 公钥
     */
    protected String publicKeyRSA;

    /**
     * 密钥
     */
    protected String secretKey;

    /**
     * Base address used to build the agreement links; when set through the Builder, a single
     * trailing slash has already been removed.
     */
    protected String baseUrl;

    /**
     * 用户协议链接（由内部根据baseUrl拼接获取）
     */
    protected String userAgreementLink;

    /**
     * 隐私政策链接(由内部根据baseUrl拼接获取)
     */
    protected String privacyAgreementLink;

    /**
     * 微信登录需要的
     */
    protected String wxAppId;
    protected String wxSecret;

    /**
     * 业务线需要自定义一些http请求的HEAD
     */
    protected HashMap<String, String> httpHeader;

    public String getAppDisplayName() {
        return appDisplayName;
    }

    public String getRegisterReferenceHint() {
        return registerReferenceHint;
    }

    public boolean isSupportRegisterReference() {
        return supportRegisterReference;
    }

    public boolean isAgreePrivacy() {
        return agreePrivacy;
    }

    public Integer getLogoDrawableId() {
        return logoDrawableId;
    }

    public boolean isLogoShow() {
        return logoShow;
    }

    public String getShanyanAppId() {
        return shanyanAppId;
    }

    public String getShanyanAppKey() {
        return shanyanAppKey;
    }

    public boolean isSupportQuickLogin() {
        return supportQuickLogin;
    }

    public boolean isSupportThirdPartyLogin() {
        return supportThirdPartyLogin;
    }

    public boolean isSupportUserRegistration() {
        return supportUserRegistration;
    }

    public NormalLoginType getNormalLoginType() {
        return normalLoginType;
    }

    public ZTLoginType getLoginType() {
        return loginType;
    }

    public String getPublicKeyRSA() {
        return publicKeyRSA;
    }

    /**
     * Rebuilds the link on every call from getBaseUrl() and the X-Biz-Id entry of the header map,
     * then overwrites the stored field, so any userAgreementLink given to the Builder is replaced
     * on first read. For example, a bizId of 7 gives baseUrl followed by
     * /user/mobile.html#/agreement?type=1&bizId=7.
     */
    public String getUserAgreementLink() {
        String bizId = getHttpHeader().get("X-Biz-Id");
        userAgreementLink = getBaseUrl() + "/user/mobile.html#/agreement?type=1&bizId=" + bizId;
        return userAgreementLink;
    }

    /**
     * Same derivation as getUserAgreementLink, differing only in type=2, and it likewise
     * overwrites the stored privacyAgreementLink.
     */
    public String getPrivacyAgreementLink() {
        String bizId = getHttpHeader().get("X-Biz-Id");
        privacyAgreementLink = getBaseUrl() + "/user/mobile.html#/agreement?type=2&bizId=" + bizId;
        return privacyAgreementLink;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getWxSecret() {
        return wxSecret;
    }

    /**
     * Returns the map itself rather than a copy, so a caller that modifies it changes the headers
     * the link getters read.
     */
    public HashMap<String, String> getHttpHeader() {
        return httpHeader;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean isForceLogin() {
        return forceLogin;
    }
}
