/*
 * Event object that carries which flow asked for a login and whether the login succeeded. The four
 * constants are the request codes that a receiver compares with getLoginRequest.
 */
package com.iflytek.rxevent;

/**
 * 登录的 rx 事件类型
 * */

public class LoginEvent {
    //一分钟转写的请求类型
    public static final int ONE_MINUTE_TRANS_LOGIN_SUCESS               = 10000;
    //打开录音详情VIP开通结果的请求类型
    public static final int AUDIO_DETAIL_OPEN_VIP_LOGIN_SUCESS          = 20000;
    //打开账户中心开通VIP的请求类型
    public static final int ACCOUNTCENTER_OPEN_VIP_LOGIN_SUCESS         = 30000;
    //分享处理的登录请求类型
    public static final int SHARE_LOGIN_SUCESS                          = 40000;


    /**
     * Expected to hold one of the constants above; it defaults to 0, which matches none of them.
     */
    private int loginRequest;                           // 登录请求

    /**
     * False until setLoginSucess is called.
     */
    private boolean loginSucess ;                           // 登录是否成功


    public boolean isLoginSucess() {
        return loginSucess;
    }

    public void setLoginSucess(boolean loginSucess) {
        this.loginSucess = loginSucess;
    }

    public int getLoginRequest() {
        return loginRequest;
    }

    public void setLoginRequest(int loginRequest) {
        this.loginRequest = loginRequest;
    }
}
