/*
 * Sends category requests to the server: create, rename, delete, list all categories and list the
 * audios in one category. Each method builds its endpoint URL with the user token through
 * RecinboxManager.addTokenHeader, fills a parameter map and hands both to
 * HttpClientHelper.doExecute, which delivers the reply to the ServerCallBack. No state is kept
 * between calls.
 */
package com.iflytek.recinbox.service;

import com.iflytek.recinbox.service.hc.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;

public class CategoryManager {
    /**
     * The constructor is package-private, so outside code gets the shared instance from
     * RecinboxManager.getCategoryManager.
     */
    CategoryManager() {
    }

    /**
     * 新建分类
     *
     * @param categoryName  分类名称
     * @param serverCallBack 服务端回调
     */
    public void create(String categoryName, ServerCallBack serverCallBack) {
        // The path has no query string, so addTokenHeader appends the token with '?'. SERVER_URL
        // is read at call time, so a later initialize changes where new requests go.
        final String uri = RecinboxManager.addTokenHeader("/createcate");
        HttpPost httpPost = new HttpPost(uri);

        Map<String, Object> params = new HashMap<>();
        params.put("cate", categoryName);
        HttpClientHelper.doExecute(httpPost, params, serverCallBack);
    }

    /**
     * 修改分类名称
     *
     * @param hisName        分类原名程
     * @param newName        新名称
     * @param serverCallBack 服务端回调
     */
    public void rename(String hisName, String newName, ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/renamecate");
        HttpPost httpPost = new HttpPost(uri);
        Map<String, Object> params = new HashMap<>();
        // The old name goes under hiscate and the new one under cate, which is the same key create
        // and delete use for a single name.
        params.put("hiscate", hisName);
        params.put("cate", newName);
        HttpClientHelper.doExecute(httpPost, params, serverCallBack);
    }

    /**
     * 删除指定分类
     *
     * @param categoryName   分类名称
     * @param serverCallBack 服务端回调
     */
    public void delete(String categoryName, ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/deletecate");
        HttpPost httpPost = new HttpPost(uri);
        Map<String, Object> params = new HashMap<>();
        params.put("cate", categoryName);
        HttpClientHelper.doExecute(httpPost, params, serverCallBack);
    }

    /**
     * 获取所有的分类
     *
     * @param serverCallBack 服务端回调
     */
    public void list(ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/getcatas");
        HttpPost httpPost = new HttpPost(uri);
        // An empty map is still passed, so this call uses the same three-argument doExecute as the
        // other methods, just with no parameters.
        Map<String, Object> params = new HashMap<>();
        HttpClientHelper.doExecute(httpPost, params, serverCallBack);
    }

    /**
     * 查询分类下的音频列表
     *
     * @param categoryName   分类名称
     * @param serverCallBack 服务端回调
     */
    public void listAudios(String categoryName, ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/getlist");
        HttpPost httpPost = new HttpPost(uri);

        Map<String, Object> params = new HashMap<>();
        // Audios are looked up by category name, not by an id.
        params.put("cate", categoryName);
        HttpClientHelper.doExecute(httpPost, params, serverCallBack);
    }
}
