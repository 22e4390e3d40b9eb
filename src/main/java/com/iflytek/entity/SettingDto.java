/*
 * Serializable key/value pair for one account setting; both fields are free strings, so nothing
 * here checks the key or limits the value to a fixed set.
 */
package com.iflytek.entity;

import java.io.Serializable;

/**
 * 账户设置项：{settingKey, settingValue}，如 umengPush 的 "on"/"off"。
 */
public class SettingDto implements Serializable {

    private String settingKey;
    private String settingValue;

    public String getSettingKey() {
        return settingKey;
    }

    public void setSettingKey(String settingKey) {
        this.settingKey = settingKey;
    }

    public String getSettingValue() {
        return settingValue;
    }

    public void setSettingValue(String settingValue) {
        this.settingValue = settingValue;
    }
}
