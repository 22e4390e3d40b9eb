/*
 * Adds, removes and lists friends of the current user through POST requests. Each URL carries the
 * user token from RecinboxManager.addTokenHeader, and HttpClientHelper.doExecute delivers the
 * server reply to the ServerCallBack.
 */
package com.iflytek.recinbox.service;

import com.iflytek.recinbox.service.hc.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;

public class FriendManager {
    FriendManager() {
    }

    /**
     * 加好友
     *
     * @param fUserId        用户ID
     * @param serverCallBack 服务端回调
     */
    public void addFriend(String fUserId, ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/userrel/addfriend");
        HttpPost httpPost = new HttpPost(uri);
        Map<String, Object> params = new HashMap<>();
        // The friend's user id goes under fuserid, and removeFriend uses the same key.
        params.put("fuserid", fUserId);
        HttpClientHelper.doExecute(httpPost, params, serverCallBack);
    }

    /**
     * 删除好友
     *
     * @param fUserId        用户ID
     * @param serverCallBack 服务端回调
     */
    public void removeFriend(String fUserId, ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/userrel/removefriend");
        HttpPost httpPost = new HttpPost(uri);
        Map<String, Object> params = new HashMap<>();
        params.put("fuserid", fUserId);
        HttpClientHelper.doExecute(httpPost, params, serverCallBack);
    }

    /**
     * 获取好友
     *
     * @param serverCallBack 服务端回调
     */
    public void getFriends(ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/userrel/getfriends");
        HttpPost httpPost = new HttpPost(uri);
        // No parameter map is sent, so the token in the URL is the only input.
        HttpClientHelper.doExecute(httpPost, serverCallBack);
    }
}
