package com.iflytek.recinbox.service;

import com.iflytek.recinbox.service.hc.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;

public class OutShareManager {
    OutShareManager() {
    }

    /**
     * 气泡提示
     *
     * @param audiofile      音频文件
     * @param content        气泡提示
     * @param serverCallBack 服务端回调
     */
    @Deprecated
    public void bubble(String audiofile, String content, ServerCallBack serverCallBack) {
        bubble(null,audiofile,content,serverCallBack);
    }

    /**
     * 气泡提示
     *
     * @param outId 外部唯一ID
     * @param audiofile      音频文件
     * @param content        气泡提示
     * @param serverCallBack 服务端回调
     */
    public void bubble(String outId,String audiofile, String content, ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/outshare/bubble");
        HttpPost httpPost = new HttpPost(uri);
        Map<String, Object> params = new HashMap<>();
        params.put("outId", outId);
        params.put("audiofile", audiofile);
        params.put("content", content);
        params.put("version",2);
        HttpClientHelper.doExecute(httpPost, params, serverCallBack);
    }

    /**
     * 标签
     *
     * @param audiofile      音频文件
     * @param tag            标签
     * @param serverCallBack 服务端回调
     */
    @Deprecated
    public void tag(String audiofile, String tag, ServerCallBack serverCallBack) {
        tag(null,audiofile,tag,serverCallBack);
    }

    /**
     * 标签
     * @param outId 外部唯一ID
     * @param audiofile      音频文件
     * @param tag            标签
     * @param serverCallBack 服务端回调
     */
    public void tag(String outId,String audiofile, String tag, ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/outshare/tag");
        HttpPost httpPost = new HttpPost(uri);
        Map<String, Object> params = new HashMap<>();
        params.put("outId", outId);
        params.put("audiofile", audiofile);
        params.put("content", tag);
        params.put("version",2);
        HttpClientHelper.doExecute(httpPost, params, serverCallBack);
    }

    /**
     * 标签
     *
     * @param metaid         元数据ID
     * @param serverCallBack 服务端回调
     */
    @Deprecated
    public void metaTag(String metaid, ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/outshare/meta/tag");
        HttpPost httpPost = new HttpPost(uri);
        Map<String, Object> params = new HashMap<>();
        params.put("metaid", metaid);
        HttpClientHelper.doExecute(httpPost, params, serverCallBack);
    }
}
