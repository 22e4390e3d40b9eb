/*
 * Holds the appId and token of a one-login request, with a toString that prints both.
 */
package com.elsavia.ztapp.unified.entity.request;

import com.elsavia.ztapp.unified.common.base.BaseEntity;

public class OneLoginRequest extends BaseEntity {
    private String appId;
    private String token;

    public OneLoginRequest() {

    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getToken() {
        return this.token;
    }

    @Override
    public String toString() {
        // The token is printed verbatim, so logging this object writes the token into the log.
        return "OneLoginRequest{" +
                "appId='" + appId + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
