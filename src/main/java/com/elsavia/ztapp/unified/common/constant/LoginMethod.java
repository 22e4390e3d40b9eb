package com.elsavia.ztapp.unified.common.constant;

/**
 * @Desc 登录方式
 */
public interface LoginMethod {

    /**
     * 验证码登录
     */
    int VERIFY_CODE = 0x01;

    /**
     * 密码登录
     */
    int PASSWORD = 0x02;
}
