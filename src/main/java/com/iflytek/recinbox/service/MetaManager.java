/*
 * Manages recording metadata on the server. It can add one entry or a batch to a category, and it
 * can fetch, rename and delete entries by meta id, singly or in batches. Every method posts to a
 * /meta endpoint whose URL gets the user token from RecinboxManager.addTokenHeader. It sends its
 * arguments as a parameter map through HttpClientHelper.doExecute, and the reply goes to the
 * ServerCallBack. add and addAll share the keys cate and meta, while the batch get and delete
 * switch from metaid to metaids.
 */
package com.iflytek.recinbox.service;

import com.iflytek.recinbox.service.hc.HttpClientHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;

public class MetaManager {

    MetaManager() {
    }

    /**
     * 新增元数据
     *
     * @param categoryName   分类名称
     * @param sceneInfo      元数据
     * @param serverCallBack 服务端回调
     */
    public void add(String categoryName, String sceneInfo, ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/meta/upload");
        HttpPost httpPost = new HttpPost(uri);
        Map<String, Object> params = new HashMap<>();
        params.put("cate", categoryName);
        // sceneInfo is passed on as an opaque string; the client neither checks nor parses it.
        params.put("meta", sceneInfo);
        HttpClientHelper.doExecute(httpPost, params, serverCallBack);
    }

    /**
     * 批量新增元数据
     *
     * @param categoryName   分类名称
     * @param metas          元数据(多个)
     * @param serverCallBack 服务端回调
     */
    public void addAll(String categoryName, List<String> metas, ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/meta/batchupload");
        HttpPost httpPost = new HttpPost(uri);
        Map<String, Object> params = new HashMap<>();
        params.put("cate", categoryName);
        // The whole list is a single map value under the same meta key as add; how it is written
        // into the request is left to HttpClientHelper.
        params.put("meta", metas);
        HttpClientHelper.doExecute(httpPost, params, serverCallBack);
    }

    /**
     * 获取元数据
     *
     * @param metaId         元数据ID
     * @param serverCallBack 服务端回调
     */
    public void get(String metaId, ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/meta/get");
        HttpPost httpPost = new HttpPost(uri);
        Map<String, Object> params = new HashMap<>();
        // Entries are addressed by meta id, not by category or name.
        params.put("metaid", metaId);
        HttpClientHelper.doExecute(httpPost, params, serverCallBack);
    }

    /**
     * 批量获取元数据
     *
     * @param metaIds        元数据ID(多个)
     * @param serverCallBack 服务端回调
     */
    public void getAll(List<String> metaIds, ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/meta/batchget");
        HttpPost httpPost = new HttpPost(uri);
        Map<String, Object> params = new HashMap<>();
        // The batch key is metaids, plural, where get and delete use metaid.
        params.put("metaids", metaIds);
        HttpClientHelper.doExecute(httpPost, params, serverCallBack);
    }

    /**
     * 元数据重命名
     *
     * @param metaId         元数据ID
     * @param newName        新名称
     * @param serverCallBack 服务端回调
     */
    public void rename(String metaId, String newName, ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/meta/rename");
        HttpPost httpPost = new HttpPost(uri);
        Map<String, Object> params = new HashMap<>();
        params.put("metaid", metaId);
        // The new name goes under name, and no category is sent.
        params.put("name", newName);
        HttpClientHelper.doExecute(httpPost, params, serverCallBack);
    }

    /**
     * 删除元数据
     *
     * @param metaId         元数据ID
     * @param serverCallBack 服务端回调
     */
    public void delete(String metaId, ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/meta/delete");
        HttpPost httpPost = new HttpPost(uri);
        Map<String, Object> params = new HashMap<>();
        params.put("metaid", metaId);
        HttpClientHelper.doExecute(httpPost, params, serverCallBack);
    }

    /**
     * 批量删除元数据
     *
     * @param metaIds        元数据ID
     * @param serverCallBack 服务端回调
     */
    public void deleteAll(List<String> metaIds, ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/meta/batchdelete");
        HttpPost httpPost = new HttpPost(uri);
        Map<String, Object> params = new HashMap<>();
        // Uses the same metaids list key as getAll.
        params.put("metaids", metaIds);
        HttpClientHelper.doExecute(httpPost, params, serverCallBack);
    }
}
