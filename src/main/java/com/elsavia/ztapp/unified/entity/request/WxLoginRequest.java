/*
 * Carries the single authorization code for the login request; the setter stores it unchanged,
 * with no check.
 */
package com.elsavia.ztapp.unified.entity.request;

import com.elsavia.ztapp.unified.common.base.BaseEntity;

/**
 * 微信登录请求：微信授权返回的 code。
 */
public class WxLoginRequest extends BaseEntity {
    private String authCode;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
