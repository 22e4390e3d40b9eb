/*
 * Collects the fields of a registration request: the account, the password typed twice, an SMS
 * captcha, regFrom, adKeyword, an activity type, an invitation code and secKey. The class only
 * stores these values, and every field stays null until its setter runs.
 */
package com.elsavia.ztapp.unified.entity.request;

import com.elsavia.ztapp.unified.common.base.BaseEntity;

public class RegisterRequest extends BaseEntity {
    private String userAccount;
    private String password;
    /**
     * Nothing in this class compares rePassword with password, so a mismatch passes through
     * unchanged.
     */
    private String rePassword;
    private String smsCaptcha;
    private String regFrom;
    private String adKeyword;
    private String activityType;
    /**
     * invitationCode, activityType and rePassword are found only here; NormalLoginRequest shares
     * all the other string fields.
     */
    private String invitationCode;
    private String secKey;

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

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

    public String getRegFrom() {
        return regFrom;
    }

    public void setRegFrom(String regFrom) {
        this.regFrom = regFrom;
    }

    public String getAdKeyword() {
        return adKeyword;
    }

    public void setAdKeyword(String adKeyword) {
        this.adKeyword = adKeyword;
    }

    public String getSecKey() {
        return secKey;
    }

    public void setSecKey(String secKey) {
        this.secKey = secKey;
    }
}
