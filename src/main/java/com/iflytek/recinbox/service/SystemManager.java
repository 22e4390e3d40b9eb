/*
 * Fetches three server-side lists: other apps, supported languages and high-frequency words. Each
 * method posts to its /sys endpoint with only the user token in the URL and no parameter map, and
 * the reply goes to the ServerCallBack.
 */
package com.iflytek.recinbox.service;

import com.iflytek.recinbox.service.hc.HttpClientHelper;

import org.apache.http.client.methods.HttpPost;

public class SystemManager {

    SystemManager() {
    }

    /**
     * 其他应用
     *
     * @param serverCallBack 服务端回调
     */
    public void otherapp(ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/sys/otherapp");
        HttpPost httpPost = new HttpPost(uri);
        HttpClientHelper.doExecute(httpPost, serverCallBack);
    }

    /**
     * 支持语种
     *
     * @param serverCallBack 服务端回调
     */
    public void supports(ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/sys/supports");
        HttpPost httpPost = new HttpPost(uri);
        // Same request shape as otherapp; only the path differs.
        HttpClientHelper.doExecute( httpPost, serverCallBack);
    }

    /**
     * 高频词
     *
     * @param serverCallBack 服务端回调
     */
    public void words(ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/sys/words");
        HttpPost httpPost = new HttpPost(uri);
        HttpClientHelper.doExecute(httpPost, serverCallBack);
    }
}
