/*
 * Collects the fields of a login request: account, password, captcha string and token, SMS
 * captcha, and the adKeyword, regFrom and secKey values that RegisterRequest also carries. Every
 * field starts null and changes only through its setter, and the class performs no checks of its
 * own.
 */
package com.elsavia.ztapp.unified.entity.request;

import com.elsavia.ztapp.unified.common.base.BaseEntity;

public class NormalLoginRequest extends BaseEntity {
    private String userAccount;
    private String password;
    /**
     * captchaString and token have the same names as CaptchaInfo's fields, so the two classes line
     * up field by field.
     */
    private String captchaString;
    private String token;
    private String smsCaptcha;
    private String adKeyword;
    private String regFrom;
    private String secKey;
    /**
     * Boxed Integer, so it stays null rather than 0 when never set; callers must handle null
     * before unboxing.
     */
    private Integer needLoginTimeLimit  ;

    public Integer getNeedLoginTimeLimit() {
        return needLoginTimeLimit;
    }

    public void setNeedLoginTimeLimit(Integer needLoginTimeLimit) {
        this.needLoginTimeLimit = needLoginTimeLimit;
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

    public String getCaptchaString() {
        return captchaString;
    }

    public void setCaptchaString(String captchaString) {
        this.captchaString = captchaString;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSmsCaptcha() {
        return smsCaptcha;
    }

    public void setSmsCaptcha(String smsCaptcha) {
        this.smsCaptcha = smsCaptcha;
    }

    public String getAdKeyword() {
        return adKeyword;
    }

    public void setAdKeyword(String adKeyword) {
        this.adKeyword = adKeyword;
    }

    public String getRegFrom() {
        return regFrom;
    }

    public void setRegFrom(String regFrom) {
        this.regFrom = regFrom;
    }

    public String getSecKey() {
        return secKey;
    }

    public void setSecKey(String secKey) {
        this.secKey = secKey;
    }

}
