package com.iflytek.recinbox.service;

import com.iflytek.recinbox.service.domain.RecResponse;

/**
 * 请求结果回调
 */
public interface ServerCallBack {

    /**
     * 返回数据回调
     * @param response 请求结果
     */
    void onResult(RecResponse response);
}
