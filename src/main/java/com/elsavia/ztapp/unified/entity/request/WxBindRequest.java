/*
 * Holds the fields of a wx bind request: wxUserMark, the account, an SMS captcha, regFrom and
 * adKeyword. All are strings left null until set, and unlike the login and register requests there
 * is no password field.
 */
package com.elsavia.ztapp.unified.entity.request;

import com.elsavia.ztapp.unified.common.base.BaseEntity;

public class WxBindRequest extends BaseEntity {
    /**
     * Has the same name as the AccountInfo field, so an account's value copies across directly.
     */
    private String wxUserMark;
    private String userAccount;
    private String smsCaptcha;
    private String regFrom;
    private String adKeyword;

    public String getWxUserMark() {
        return wxUserMark;
    }

    public void setWxUserMark(String wxUserMark) {
        this.wxUserMark = wxUserMark;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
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
}
