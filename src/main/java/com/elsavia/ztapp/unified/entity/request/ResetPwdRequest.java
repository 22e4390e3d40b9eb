/*
 * Carries the fields of a password-reset request as a plain bean. Setters store values exactly as
 * given and do no encryption, so both password fields must be encrypted by the caller before they
 * are set, and rePassword is not compared with password here.
 */
package com.elsavia.ztapp.unified.entity.request;

import com.elsavia.ztapp.unified.common.base.BaseEntity;

/**
 * 找回（重置）密码请求：账号、新密码、确认密码（均RSA加密）、短信验证码、secKey。
 */
public class ResetPwdRequest extends BaseEntity {
    private String userAccount;
    private String password;
    private String rePassword;
    private String smsCaptcha;
    private String secKey;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRePassword() {
        return rePassword;
    }

    public void setRePassword(String rePassword) {
        this.rePassword = rePassword;
    }

    public String getSmsCaptcha() {
        return smsCaptcha;
    }

    public void setSmsCaptcha(String smsCaptcha) {
        this.smsCaptcha = smsCaptcha;
    }

    public String getSecKey() {
        return secKey;
    }

    public void setSecKey(String secKey) {
        this.secKey = secKey;
    }
}
