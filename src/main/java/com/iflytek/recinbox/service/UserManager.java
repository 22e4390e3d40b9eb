/*
 * Client-side calls for user operations, each a POST to a path on the server whose URL comes from
 * RecinboxManager.addTokenHeader. The calls return at once: HttpClientHelper runs the request on
 * its thread pool and later passes a RecResponse, or null on failure, to the given ServerCallBack.
 * Calls that carry data put it in a map, which HttpClientHelper turns into an encrypted form
 * field.
 */
package com.iflytek.recinbox.service;

import com.iflytek.recinbox.service.hc.HttpClientHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;

/**
 * 用户服务类
 * 
 * 
 */
public class UserManager {
	
	/**
	 * Package-private, so only code in this package can create a UserManager.
	 */
	UserManager(){
		
	}

	/**
	 * des密钥交换
	 * @param desCallBack
	 */
	public void getDesKey(ServerCallBack desCallBack) {
        // No parameters are sent, so this uses the two-argument doExecute, which posts with no
        // body.
        HttpPost httpPost = new HttpPost(RecinboxManager.addTokenHeader("/user/des"));
        HttpClientHelper.doExecute(httpPost, desCallBack);
    }

    /**
     * 根据用户ID获取用户信息
     * @param userId
     * @param serverCallBack
     */
	public void getUser(String userId, ServerCallBack serverCallBack) {
        HttpPost httpPost = new HttpPost(RecinboxManager.addTokenHeader("/user/info"));
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("userId", userId);
        // The three-argument doExecute serializes the map to JSON, AES-encrypts it, Base64-encodes
        // it and sends it as the "params" form field.
        HttpClientHelper.doExecute(httpPost, requestParams, serverCallBack);
    }

    /**
     * 上传通讯录
     * @param users
     * @param serverCallBack
     */
	public void uploadContacts(List<Map<String, String>> users,ServerCallBack serverCallBack){

        HttpPost httpPost = new HttpPost(RecinboxManager.addTokenHeader("/user/uploadcontacts"));

        Map<String, Object> requestParams = new HashMap<String, Object>();
        // The list of maps becomes a JSON array of objects under "contacts".
        requestParams.put("contacts", users);
        HttpClientHelper.doExecute(httpPost, requestParams, serverCallBack);
    }

    /**
     * 删除通讯录
     * @param users
     * @param serverCallBack
     */
    public void removeContacts(List<Map<String, String>> users,ServerCallBack serverCallBack){

        HttpPost httpPost = new HttpPost(RecinboxManager.addTokenHeader("/user/removecontacts"));

        Map<String, Object> requestParams = new HashMap<String, Object>();
        // Same body shape as uploadContacts; only the path differs.
        requestParams.put("contacts", users);
        HttpClientHelper.doExecute(httpPost, requestParams, serverCallBack);
    }

}
