/*
 * Generic envelope for service replies, parsed from JSON with fastjson; isSuc compares the code
 * with the success constant and biz carries the typed payload.
 */
package com.elsavia.ztapp.unified.entity;

import com.alibaba.fastjson.JSONObject;
import com.elsavia.ztapp.unified.common.utils.LogUtils;

/**
 * 统一账号服务的返回结果：{"code": "000000", "desc": "...", "biz": {...}}
 * code "000000" 表示成功，biz 为业务数据，类型由子类的泛型参数确定（如 LoginResult、CaptchaResult）。
 */
public class Result<T> {
    public static final String CODE_SUCCESS = "000000";

    private String code;
    private String desc;
    private T biz;

    /**
     * 将返回的JSON字符串解析为指定的结果类型
     *
     * @return 解析后的结果，内容为空或不是JSON时返回null
     */
    public static <R> R of(String json, Class<R> clazz) {
        // Null or blank text returns null before parsing, as does any parse error after logging,
        // so the result alone does not tell the two apart.
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            // Passing a subclass that fixes T lets fastjson build biz as that type; with
            // Result.class itself erasure leaves T unknown at runtime.
            return JSONObject.parseObject(json, clazz);
        } catch (Exception e) {
            LogUtils.e("Result", "parse result failed: " + e.getMessage());
            return null;
        }
    }

    public boolean isSuc() {
        // Exact string match, so a null code or "0" counts as failure.
        return CODE_SUCCESS.equals(code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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
