package com.elsavia.ztapp.unified.entity.login;

/**
 * Carries the captcha data that CaptchaResult wraps: an action type, a captcha string, a token and
 * an SMS captcha, all strings that stay null until set.
 */
public class CaptchaInfo {
    private String actionType;
    /**
     * captchaString and token have the same names as the matching fields of NormalLoginRequest.
     */
    private String captchaString;
    private String token;
    private String smsCaptcha;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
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

    public void setSmscaptcha(String smscaptcha) {
        this.smsCaptcha = smscaptcha;
    }
}
