/*
 * Produces the login configuration through a nested Builder. Builder extends the same base class,
 * so its fluent methods write the inherited protected fields, and build() hands the builder to a
 * private constructor that copies all 22 fields onto a new instance. Both constructors are
 * private, so instances come only from Builder or from code inside this class. After build,
 * setSupportQuickLogin is the one setter left. The header map and login-type objects stay shared
 * by reference with the builder.
 */
package com.elsavia.ztapp.unified.common.config;

import com.elsavia.ztapp.unified.common.utils.StringUtils;

import java.util.HashMap;

public class TJZTLoginConfigure extends InitConfigBase {


    public final static int INDEX_QUICK_LOGIN = 0;
    public final static int INDEX_QUICK_LOGIN_PRIORITY = 1;
    public final static int INDEX_NORMAL_LOGIN = 2;
    public final static int INDEX_NORMAL_LOGIN_PRIORITY = 3;


    /**
     * Empty, so an instance made this way would keep only the base-class defaults.
     */
    private TJZTLoginConfigure() {
    }

    /**
     * The HashMap, NormalLoginType and ZTLoginType values are assigned, not duplicated, so later
     * changes through the builder's references show up in the built configuration. Defaults such
     * as logoShow true and an empty registerReferenceHint carry over when their setters are never
     * called.
     */
    private TJZTLoginConfigure(Builder builder) {
        this.shanyanAppId = builder.shanyanAppId;
        this.shanyanAppKey = builder.shanyanAppKey;
        this.logoDrawableId = builder.logoDrawableId;
        this.agreePrivacy = builder.agreePrivacy;
        this.privacyAgreementLink = builder.privacyAgreementLink;
        this.userAgreementLink = builder.userAgreementLink;
        this.supportThirdPartyLogin = builder.supportThirdPartyLogin;
        this.supportQuickLogin = builder.supportQuickLogin;
        this.publicKeyRSA = builder.publicKeyRSA;
        this.secretKey = builder.secretKey;
        this.httpHeader = builder.httpHeader;
        this.wxAppId = builder.wxAppId;
        this.wxSecret = builder.wxSecret;
        this.supportUserRegistration = builder.supportUserRegistration;
        this.supportRegisterReference = builder.supportRegisterReference;
        this.normalLoginType = builder.normalLoginType;
        this.loginType = builder.loginType;
        this.logoShow = builder.logoShow;
        this.forceLogin = builder.forceLogin;
        this.baseUrl = builder.baseUrl;
        this.registerReferenceHint = builder.registerReferenceHint;
        this.appDisplayName = builder.appDisplayName;
    }

    /**
     * Changes the flag on this instance only; the builder that produced it keeps its own value.
     */
    public void setSupportQuickLogin(boolean supportQuickLogin) {
        this.supportQuickLogin = supportQuickLogin;
    }

    /**
     * Each setter stores its argument unchanged and returns this for chaining, except baseUrl,
     * which strips a trailing slash. Calling build() again yields another instance with the
     * builder's current values.
     */
    public static class Builder extends InitConfigBase {
        public Builder() {
        }

        public Builder appDisplayName(String appDisplayName){ this.appDisplayName = appDisplayName;return this;}

        public  Builder registerReferenceHint(String registerReferenceHint) {this.registerReferenceHint = registerReferenceHint;return this;}

        /**
         * Removes one trailing slash because the link getters append paths that begin with a
         * slash. For a 20-character value ending in a slash, substring(0, 19) keeps the first 19
         * characters, and two trailing slashes leave one. charAt(url.length()-1) would throw on a
         * zero-length string, so the short-circuit lets it run only after the StringUtils.isEmpty
         * check passes.
         */
        public Builder baseUrl(String url) {
            if (!StringUtils.isEmpty(url) && url.charAt(url.length()-1) == '/') {
                this.baseUrl = url.substring(0, url.length() - 1);
            } else {
                this.baseUrl = url;
            }
            return this;
        }

        public Builder forceLogin(boolean forceLogin) {
            this.forceLogin = forceLogin;
            return this;
        }

        public Builder wxSecret(String wxSecret) {
            this.wxSecret = wxSecret;
            return this;
        }

        public Builder shanyanAppId(String shanyanAppId) {
            this.shanyanAppId = shanyanAppId;
            return this;
        }

        public Builder shanyanAppKey(String shanyanAppKey) {
            this.shanyanAppKey = shanyanAppKey;
            return this;
        }

        public Builder supportQuickLogin(boolean supportQuickLogin) {
            this.supportQuickLogin = supportQuickLogin;
            return this;
        }

        public Builder supportThirdPartyLogin(boolean supportThirdPartyLogin) {
            this.supportThirdPartyLogin = supportThirdPartyLogin;
            return this;
        }

        public Builder supportUserRegistration(boolean supportUserRegistration) {
            this.supportUserRegistration = supportUserRegistration;
            return this;
        }

        public Builder agreePrivacy(boolean isAgree) {
            this.agreePrivacy = isAgree;
            return this;
        }

        public Builder userAgreementLink(String userAgreementLink) {
            this.userAgreementLink = userAgreementLink;
            return this;
        }

        public Builder privacyAgreementLink(String privacyAgreementLink) {
            this.privacyAgreementLink = privacyAgreementLink;
            return this;
        }

        public Builder logoDrawableId(Integer logoDrawableId) {
            this.logoDrawableId = logoDrawableId;
            return this;
        }

        public Builder logoShow(boolean logoShow) {
            this.logoShow = logoShow;
            return this;
        }

        public Builder publicKeyRSA(String publicKeyRSA) {
            this.publicKeyRSA = publicKeyRSA;
            return this;
        }

        public Builder secretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }


        public Builder httpHeader(HashMap<String, String> httpHeader) {
            this.httpHeader = httpHeader;
            return this;
        }

        public Builder wxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        public Builder supportRegisterReference(boolean isSupportRegisterReference) {
            this.supportRegisterReference = isSupportRegisterReference;
            return this;
        }

        public Builder normalLoginType(NormalLoginType normalLoginType) {
            this.normalLoginType = normalLoginType;
            return this;
        }

        public Builder loginType(ZTLoginType loginType) {
            this.loginType = loginType;
            return this;
        }

        /**
         * Creates a new configuration on each call without validating anything, so unset values
         * such as baseUrl stay null.
         */
        public TJZTLoginConfigure build() {
            return new TJZTLoginConfigure(this);
        }
    }

}
