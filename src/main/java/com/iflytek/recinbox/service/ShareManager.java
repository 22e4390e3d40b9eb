/*
 * Sends sharing requests: sharing a recording with chosen friends or with all friends, listing
 * shares in both directions, listing who received a share, and adding, listing and removing
 * comments on a share. Each method builds a token-bearing URL through
 * RecinboxManager.addTokenHeader and posts it through HttpClientHelper.doExecute. It uses a
 * parameter map when the endpoint needs input and the two-argument form when it does not, and the
 * reply goes to the ServerCallBack.
 */
package com.iflytek.recinbox.service;

import com.iflytek.recinbox.service.hc.HttpClientHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;

public class ShareManager {
    ShareManager() {
    }

    /**
     * 向指定好友分享录音
     *
     * @param metaid         元数据ID
     * @param users          用户ID
     * @param serverCallBack 服务端回调
     */
    public void shareToFriends(String metaid, List<String> users, ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/share/sharetofriends");
        HttpPost httpPost = new HttpPost(uri);
        Map<String, Object> params = new HashMap<>();
        // The recording is identified by its meta id, the same kind of id that MetaManager sends
        // under metaid.
        params.put("metaid", metaid);
        // The whole list of user ids is a single map value; how it is written into the request is
        // left to HttpClientHelper.
        params.put("users", users);
        HttpClientHelper.doExecute(httpPost, params, serverCallBack);
    }


    /**
     * 向全部好友分享录音
     *
     * @param metaid         元数据ID
     * @param serverCallBack 服务端回调
     */
    public void shareToAllFriends(String metaid, ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/share/sharetoallfriends");
        HttpPost httpPost = new HttpPost(uri);
        Map<String, Object> params = new HashMap<>();
        params.put("metaid", metaid);
        HttpClientHelper.doExecute(httpPost, params, serverCallBack);
    }

    /**
     * 查询我的分享列表
     *
     * @param serverCallBack 服务端回调
     */
    public void getWhichShare(ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/share/getwhichshare");
        HttpPost httpPost = new HttpPost(uri);
        // No parameter map is sent, so the token in the URL is the only input.
        HttpClientHelper.doExecute(httpPost, serverCallBack);
    }

    /**
     * 查询被分享到成员列表
     *
     * @param shareid
     *         元数据ID
     * @param serverCallBack 服务端回调
     */
    public void getShareToWho(String shareid,ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/share/getsharetowho");
        HttpPost httpPost = new HttpPost(uri);
        Map<String, Object> params = new HashMap<>();
        // The argument is sent under the metaid key, so the value passed here is a recording's
        // meta id, as the parameter doc states.
        params.put("metaid", shareid);
        HttpClientHelper.doExecute(httpPost,params, serverCallBack);
    }

    /**
     * 获得分享到我的列表
     *
     * @param serverCallBack 服务端回调
     */
    public void getShareList(ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/share/getsharelist");
        HttpPost httpPost = new HttpPost(uri);
        // As with getWhichShare, the token is the only input; the two calls differ only by
        // endpoint.
        HttpClientHelper.doExecute(httpPost, serverCallBack);
    }

    /**
     * 对分享的录音进行评论
     *
     * @param shareid 分享ID
     * @param text 评论内容
     * @param score 评分
     * @param serverCallBack 服务端回调
     */
    public void commentTo(String shareid, String text,int score, ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/share/commentto");
        HttpPost httpPost = new HttpPost(uri);
        Map<String, Object> params = new HashMap<>();
        params.put("shareid", shareid);
        params.put("commenttext", text);
        // score is boxed to an Integer in the map, and no range is checked on the client.
        params.put("commentscore",score);
        HttpClientHelper.doExecute(httpPost, params, serverCallBack);
    }

    /**
     * 获取某个分享文件的评论列表
     *
     * @param shareid 分享ID
     * @param serverCallBack 服务端回调
     */
    public void getCommentList(String shareid, ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/share/getcommentlist");
        HttpPost httpPost = new HttpPost(uri);
        Map<String, Object> params = new HashMap<>();
        // Comments are looked up by share id, while sharing itself takes meta ids, so the two ids
        // must not be swapped.
        params.put("shareid", shareid);
        HttpClientHelper.doExecute(httpPost, params, serverCallBack);
    }

    /**
     * 删除评论
     *
     * @param commentid         评论ID
     * @param serverCallBack 服务端回调
     */
    public void removeComment(String commentid, ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/share/removecomment");
        HttpPost httpPost = new HttpPost(uri);
        Map<String, Object> params = new HashMap<>();
        // Deletion targets a single comment by its own id.
        params.put("commentid", commentid);
        HttpClientHelper.doExecute(httpPost, params, serverCallBack);
    }
}
