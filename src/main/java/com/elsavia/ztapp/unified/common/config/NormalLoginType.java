/*
 * Groups the LoginType settings for password login and verification-code login; both stay null
 * until their setters run, and the getters return the very objects passed in.
 */
package com.elsavia.ztapp.unified.common.config;

/**
 * 控制普通登录方式显示
 */
public class NormalLoginType {

    /**
     *  密码登录方式
     */
    private LoginType passwordLogin;

    /**
     *  验证码登录方式
     */
    private LoginType captchaLogin;


    public LoginType getPasswordLogin() {
        return passwordLogin;
    }

    public void setPasswordLogin(LoginType passwordLogin) {
        this.passwordLogin = passwordLogin;
    }

    public LoginType getCaptchaLogin() {
        return captchaLogin;
    }

    public void setCaptchaLogin(LoginType captchaLogin) {
        this.captchaLogin = captchaLogin;
    }
}
