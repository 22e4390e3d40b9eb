/*
 * Mutable holder of one app id, set either through the one-argument constructor or through
 * setAppId, which returns this for chaining.
 */
package com.iflytek.idata.icid;

/**
 * ICID 配置参数.
 */
public class ConfigOptions {

    private String mAppId;

    public ConfigOptions() {
    }

    public ConfigOptions(String appId) {
        this.mAppId = appId;
    }

    public ConfigOptions setAppId(String appId) {
        this.mAppId = appId;
        return this;
    }

    public String getAppId() {
        return mAppId;
    }
}
