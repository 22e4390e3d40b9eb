/*
 * Serializable holder for a single login token, set and read through its one getter and setter.
 */
package com.iflytek.entity;

import java.io.Serializable;

/**
 * 闪验一键登录授权成功后返回的结果 {"token": ...}，原样作为一键登录请求内容提交给服务器。
 */
public class OneKeyLoginReqEntity implements Serializable {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
