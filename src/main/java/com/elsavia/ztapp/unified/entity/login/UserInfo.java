/*
 * User id and phone from the login reply, stored through plain getters and setters.
 */
package com.elsavia.ztapp.unified.entity.login;

import com.elsavia.ztapp.unified.common.base.BaseEntity;

/**
 * 登录返回的用户信息（AccountInfo.userInfo），随 AccountInfo 一起序列化保存。
 */
public class UserInfo extends BaseEntity {
    /**
     * Fixed at 1 so stored copies still read back after compatible field changes; changing it
     * makes copies already stored unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String phone;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
