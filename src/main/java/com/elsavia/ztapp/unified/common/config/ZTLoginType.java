/*
 * Holds the LoginType entries for normal login and one-click login; each is null until its setter
 * runs, and the getters return the stored object itself.
 */
package com.elsavia.ztapp.unified.common.config;

/**
 * 控制登录方式显示
 */
public class ZTLoginType {

    /**
     *  普通登录
     */
    private LoginType normalLogin;

    /**
     *  一键登录
     */
    private LoginType quickLogin;

    public LoginType getNormalLogin() {
        return normalLogin;
    }

    public void setNormalLogin(LoginType normalLogin) {
        this.normalLogin = normalLogin;
    }

    public LoginType getQuickLogin() {
        return quickLogin;
    }

    public void setQuickLogin(LoginType quickLogin) {
        this.quickLogin = quickLogin;
    }
}
