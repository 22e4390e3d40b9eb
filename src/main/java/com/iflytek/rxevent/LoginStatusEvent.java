package com.iflytek.rxevent;

/**
 * 登录状态变化事件（EventBus 发送），订阅者据此刷新登录显示
 */

public class LoginStatusEvent {

    private boolean loggedIn;                           // 是否已登录

    public LoginStatusEvent() {
    }

    public LoginStatusEvent(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
