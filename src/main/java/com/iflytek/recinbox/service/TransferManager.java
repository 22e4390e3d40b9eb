/*
 * Drives a transfer session on the server. start opens the session, write streams one recording
 * file encrypted with the AESUtils cipher, stop ends the session and result asks whether the
 * recording arrived. The session id given to write, stop and result goes into the query string, so
 * addTokenHeader joins the token with '&'. Each call is a POST handed to
 * HttpClientHelper.doExecute, with the reply going to the ServerCallBack.
 */
package com.iflytek.recinbox.service;

import com.iflytek.recinbox.service.exp.RecException;
import com.iflytek.recinbox.service.hc.CipherInputStreamEntity;
import com.iflytek.recinbox.service.hc.HttpClientHelper;
import com.iflytek.recinbox.service.hc.ProgressCallback;
import com.iflytek.recinbox.service.utils.AESUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.apache.http.client.methods.HttpPost;

public class TransferManager {
    TransferManager() {
    }

    /***
     * 发起上传任务
     *
     * @param serverCallBack 服务端回调
     */
    public void start(ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/transfer/start");
        HttpPost httpPost = new HttpPost(uri);
        HttpClientHelper.doExecute( httpPost, serverCallBack);
    }

    /***
     * 上传录音文件数据
     *
     * @param id audioData数据属于哪一个任务
     * @param filpath 文件路径
     * @param serverCallBack 服务端回调
     * @param progressCallback 进度回调
     */
    public void write(String id, String filpath, ServerCallBack serverCallBack,ProgressCallback progressCallback) {
        final String uri = RecinboxManager.addTokenHeader("/transfer/write?id=" + id);
        final HttpPost httpPost = new HttpPost(uri);
        try {
            // The open stream is given to the entity together with the cipher. A missing path
            // throws RecException wrapping the FileNotFoundException instead of calling the
            // callback.
            FileInputStream fis=new FileInputStream(filpath);
            final long fileLen=new File(filpath).length();
            // 加密后长度按8字节对齐
            final long realLen=fileLen%8>0?(fileLen/8+1)*8:fileLen;
            // realLen is the declared encrypted length, rounded up to a multiple of 8. A 13-byte
            // file gives (13/8+1)*8 = 16, a 16-byte file stays 16 and an empty file stays 0.
            // fileLen is passed separately as the plain file size.
            httpPost.setEntity(new CipherInputStreamEntity(fis,realLen, AESUtils.getEncryptCipher(),fileLen,progressCallback) );
            HttpClientHelper.doExecute(httpPost, serverCallBack);
        } catch (FileNotFoundException e) {
            throw new RecException("录音文件不存在!",e);
        }
    }

    /***
     * 结束上传任务(不论上传任务是否成功,都需要停止上传)
     *
     * @param id audioData数据属于哪一个任务
     * @param serverCallBack 服务端回调
     */
    public void stop(String id, ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/transfer/stop?id=" + id);
        final HttpPost httpPost = new HttpPost(uri);
        HttpClientHelper.doExecute(httpPost, serverCallBack);
    }

    /***
     * 获取录音是否传输成功
     *
     * @param id audioData数据属于哪一个任务
     * @param serverCallBack 服务端回调
     */
    public void result(String id, ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/transfer/result?id=" + id);
        final HttpPost httpPost = new HttpPost(uri);
        HttpClientHelper.doExecute( httpPost, serverCallBack);
    }

}
