/*
 * Moves audio between the device and the server. It covers whole-file uploads with progress,
 * chunked uploads from a byte buffer, a background auto-upload that carries encrypted device
 * information, an upload-permission check, and downloads into a local folder. Each call builds a
 * token-bearing URL with RecinboxManager.addTokenHeader and URL-encodes path segments through
 * encodePathSegment. It then hands the POST to HttpClientHelper. The String-returning upload and
 * download methods pass back what HttpClientHelper returns, which their docs describe as the task
 * id.
 */
package com.iflytek.recinbox.service;

import android.os.Environment;

import com.iflytek.recinbox.service.domain.RecResponse;
import com.iflytek.recinbox.service.exp.RecException;
import com.iflytek.recinbox.service.hc.HttpClientHelper;
import com.iflytek.recinbox.service.hc.ProgressCallback;
import com.iflytek.recinbox.service.hc.ProgressFileEntity;
import com.iflytek.recinbox.service.utils.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

public class FileManager {

    private static final String TAG = "RBS.FileManager";

    FileManager() {
    }

    /**
     * Encodes one path segment as UTF-8. URLEncoder turns a space into '+', which a path would
     * keep literally, so it is rewritten to '%20': "my rec.wav" becomes "my%20rec.wav". A '+' in
     * the input has already become '%2B' by then and is not affected. Null stays null.
     */
    private static String encodePathSegment(String segment) {
        if (segment == null) return null;
        try {
            return URLEncoder.encode(segment, "utf-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return segment;
        }
    }

    /**
     * 上传
     *
     * @param categoryName   分类名
     * @param audioFile      音频文件
     * @param serverCallBack 服务端回调
     * @param progressCallback  进度回调
     * @return  任务id
     */
    public String upload(String categoryName, String audioFile, ServerCallBack serverCallBack,ProgressCallback progressCallback) {
        // A null or empty path returns null without calling the callback. The File overload
        // instead throws for a missing file.
        if (!StringUtils.isNullOrEmpty(audioFile)) {
          return   upload(categoryName, new File(audioFile), serverCallBack,progressCallback);
        }
        else return null;
    }

    /**
     * 上传
     *
     * @param categoryName   分类名
     * @param audioFile      音频文件
     * @param serverCallBack 服务端回调
     * @param progressCallback  进度回调
     * @return  任务id
     */
    public String upload(String categoryName, File audioFile, ServerCallBack serverCallBack,ProgressCallback progressCallback) {
        // A missing file is reported by throwing RecException, not through serverCallBack.
        if (audioFile == null || !audioFile.exists()) {
            throw new RecException("待上传文件不存在.");
        }
        final String uri = RecinboxManager.addTokenHeader("/audio/upload/" + encodePathSegment(categoryName) + "/" + encodePathSegment(audioFile.getName()));
        HttpPost httpPost = new HttpPost(uri);
        // A fresh UUID per call identifies this request to HttpClientHelper as a separate task.
        final String taskId = UUID.randomUUID().toString();

        // The file becomes the request body together with progressCallback, instead of being read
        // into memory here.
        ProgressFileEntity byteArrayEntity = new ProgressFileEntity(audioFile, null,progressCallback);
        httpPost.setEntity(byteArrayEntity);
        return HttpClientHelper.doExecute(taskId, httpPost, serverCallBack);
    }

    /**
     * 上传
     *
     * @param categoryName      分类名
     * @param audioFileName   音频文件名称
     * @param audioData         音频数据
     * @param audioDataSize     音频大小
     * @param blockOrder        本次上传编号
     * @param isLast            是否最后一块
     * @param serverCallBack    服务端回调
     * @return 返回任务id
     */
    public String upload(String categoryName, String audioFileName, byte[] audioData, int audioDataSize, int blockOrder, int isLast, ServerCallBack serverCallBack) {
        // Block order and the last-block flag go in the query string, so addTokenHeader sees the
        // '?' and joins the token with '&'. For example, blockOrder 3 and isLast 0 give a URL
        // ending in "?blockOrder=3&isLast=0&token=" followed by the token.
        final String uri = RecinboxManager.addTokenHeader("/audio/upload/" + encodePathSegment(categoryName) + "/" + encodePathSegment(audioFileName) + "?blockOrder=" + blockOrder + "&isLast=" + isLast);
        HttpPost httpPost = new HttpPost(uri);
        // Only the first audioDataSize bytes are sent, so a reused 4096-byte buffer holding 1000
        // valid bytes gives a 1000-byte body. The copy also keeps later writes to the caller's
        // buffer out of the request. A negative size throws NegativeArraySizeException.
        byte[] audioDataCopy = Arrays.copyOf(audioData, audioDataSize);
        ByteArrayEntity byteArrayEntity = new ByteArrayEntity(audioDataCopy);
        httpPost.setEntity(byteArrayEntity);
        final String taskId = UUID.randomUUID().toString();
        return HttpClientHelper.doExecute(taskId, httpPost, serverCallBack);
    }

    /**
     * 宿主APP自动上传文件
     *
     * @param audioFile      音频文件
     * @param serverCallBack 服务端回调
     */
    public void autoupload(File audioFile, ServerCallBack serverCallBack) {
        // A null or missing file is ignored with no callback, unlike upload, which throws.
        if (audioFile == null || !audioFile.exists()) return;
        // getBaseInfo returns Base64 text that can contain '+', '/', '=' and line breaks, so it is
        // URL-encoded before it goes into the query.
        String base=RecinboxManager.getBaseInfo();
        if(base!=null) {
            try {
                base= URLEncoder.encode(base,"utf-8");
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
        }
        // The token is added first, so the URL already has a query and base always follows with
        // '&'.
        final String uri = RecinboxManager.addTokenHeader("/audio/autoupload/" + encodePathSegment(audioFile.getName()))+"&base="+base;
        HttpPost httpPost = new HttpPost(uri);
        ProgressFileEntity byteArrayEntity = new ProgressFileEntity(audioFile, null,null);
        httpPost.setEntity(byteArrayEntity);
        // A null task id is passed and nothing is returned to the caller.
        HttpClientHelper.doExecute(null, httpPost, serverCallBack);
    }

    /**
     * 是否允许上传文件
     *
     * @param serverCallBack 服务端回调
     */
    public void allowUpload(ServerCallBack serverCallBack) {
        final String uri = RecinboxManager.addTokenHeader("/audio/allowupload");
        HttpPost httpPost = new HttpPost(uri);
        Map<String, Object> params = new HashMap<>();
        HttpClientHelper.doExecute(httpPost, params, serverCallBack);
    }

    /**
     * 下载
     *
     * @param metaId         元数据ID
     * @param audioFileName      音频文件名
     * @param saveFolder     存储目录
     * @param serverCallBack 服务端回调
     * @param progressCallback  进度回调
     * @return 返回任务id
     */
    public String download(String metaId, String audioFileName, String saveFolder, ServerCallBack serverCallBack,ProgressCallback progressCallback) {
        // Blank arguments are reported through the callback with state -1 and a message, and null
        // is returned instead of a task id. Without a callback, nothing is reported.
        if (StringUtils.isNullOrEmpty(metaId)||StringUtils.isNullOrEmpty(audioFileName)||StringUtils.isNullOrEmpty(saveFolder)){
            if(serverCallBack!=null){
                RecResponse response=new RecResponse();
                response.setState(-1);
                response.setErrorMsg("元数据ID、文件名、存储路径不能为空!");
                serverCallBack.onResult(response);
            }
            return null;
        }
        // saveFolder is non-empty at this point, so the File overload always receives a non-null
        // folder from here.
        return download(metaId,audioFileName,new File(saveFolder),serverCallBack,progressCallback);
    }

    /**
     * 下载
     *
     * @param metaId         元数据ID
     * @param audioFileName      音频文件名
     * @param saveFolderFile     存储目录
     * @param serverCallBack    服务端回调
     * @param progressCallback  进度回调
     * @return 返回任务id
     */
    public String download(String metaId, String audioFileName, File saveFolderFile, ServerCallBack serverCallBack,ProgressCallback progressCallback) {
        if(StringUtils.isNullOrEmpty(metaId)||StringUtils.isNullOrEmpty(audioFileName)){
            if(serverCallBack!=null){
                RecResponse response=new RecResponse();
                response.setState(-1);
                response.setErrorMsg("元数据ID、文件名不能为空!");
                serverCallBack.onResult(response);
            }
            return null;
        }
        if (saveFolderFile == null) {
            // A null folder, which only a direct call to this overload can pass, falls back to the
            // root of external storage.
            saveFolderFile = Environment.getExternalStorageDirectory();
        }
        final String uri = RecinboxManager.addTokenHeader("/audio/download/" + encodePathSegment(metaId) + "/" + encodePathSegment(audioFileName));
        HttpPost httpPost = new HttpPost(uri);
        // The local file keeps the server-side name: folder /sdcard/rec with name a.wav gives
        // /sdcard/rec/a.wav.
        final File audioFile = new File(saveFolderFile, audioFileName);
        return HttpClientHelper.doDownloadExecute(httpPost, audioFile, serverCallBack,progressCallback);
    }
}
