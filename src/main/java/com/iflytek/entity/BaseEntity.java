/*
 * Generic response holder with a status code, a description and a payload whose type T each
 * subclass fixes; all three are plain mutable fields with no validation.
 */
package com.iflytek.entity;

import java.io.Serializable;

/**
 * 业务接口的通用返回：{retcode, desc, biz}，retcode 为 "000000" 表示成功。
 */
public class BaseEntity<T> implements Serializable {

    private String retcode;
    private String desc;
    /**
     * Null until set, and the object can only be serialized when the actual T value is itself
     * Serializable.
     */
    private T biz;

    public String getRetCode() {
        return retcode;
    }

    public void setRetCode(String retcode) {
        this.retcode = retcode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public T getBiz() {
        return biz;
    }

    public void setBiz(T biz) {
        this.biz = biz;
    }
}
