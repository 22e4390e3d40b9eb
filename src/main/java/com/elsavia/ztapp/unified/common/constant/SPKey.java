/*
 * String keys under which the displayed account and current phone are stored.
 */
package com.elsavia.ztapp.unified.common.constant;

public interface SPKey {

    /**
     * 登录成功后用户显示的账号
     */
    String USER_ACCOUNT = "UserAccount";

    /**
     * 当前登录的手机号(不一定是登录成功后)
     */
     String USER_PHONE = "UserPhone";
}
