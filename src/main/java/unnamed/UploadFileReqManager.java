/*
 * Builds and sends one block of a chunked, AES-encrypted file upload and parses the server's
 * reply. startUploadFile checks the recording's file and the stored account key. buildUploadBody
 * then frames the request as a 4-byte big-endian length, the JSON of base request fields plus
 * caller params, and the raw file bytes for this block. The base class posts those bytes and hands
 * the response text back through parseResponse, which fills an UploadFileResultInfo. The
 * uploadedsize and blocksize of a previous result decide which part of the file the next call
 * sends.
 */
package unnamed;

import io.reactivex.Observable;
import android.content.Context;
import android.text.TextUtils;

import com.iflytek.recinbox.sdk.h5helper.H5RecordInfo;
import com.iflytek.recinbox.sdk.operation.UploadFileResultInfo;
import com.iflytek.recinbox.sdk.setting.IflySetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Upload file request manager, send file upload request, parse upload status.<br/>
 */
public class UploadFileReqManager extends BaseReqManager {

    @Override
    protected Object parseResponse(String result) {
        return parseUploadResult(result);
    }

    /**
     * Returns an error observable with code 1000 for a missing path, a missing or empty file, an
     * absent account key, or an empty body; otherwise posts with request id 1001 and reports
     * progress to the listener.
     */
    public Observable<UploadFileResultInfo> startUploadFile(Context context, UploadFileResultInfo uploadFileResultInfo, JSONObject params, H5RecordInfo recordInfo, ProgressListener progressListener) {
        Logger2.debug("UploadFileReqManager", " -------------startUploadFile-------------========== : ");
        String filePath = recordInfo.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            return errorResult(buildException("1000"));
        }
        File file = new File(filePath);
        if (!file.exists() || file.length() == 0) {
            return errorResult(buildException("1000"));
        }

        // 获取AES密钥
        String aesKey = IflySetting.getInstance().getString("key_account_aeskey", "");
        if (TextUtils.isEmpty(aesKey)) {
            return super.errorResult(super.buildException("1000"));
        }

        // The same account AES key encrypts the request and decrypts the reply; the body is
        // encoded but not compressed.
        RequestConfig config = new RequestConfig.Builder()
                .compress(false)
                .encode(true)
                .encrypt(true)
                .encryptKey(aesKey)
                .decryptKey(aesKey)
                .encryptWay(1)
                .build();

        byte[] paramBody = buildUploadBody(context, uploadFileResultInfo, params, file);
        if (paramBody == null || paramBody.length == 0) {
            return errorResult(buildException("1000"));
        }
        return super.postBytesRequest(context, 1001, paramBody, null, config, progressListener);
    }

    /**
     * Fields that are absent or null in the JSON stay unset; any parse error is logged and the
     * partly filled object is still returned, never null.
     */
    protected UploadFileResultInfo parseUploadResult(String content) {
        UploadFileResultInfo uploadFileResultInfo = new UploadFileResultInfo();
        try {
            JSONObject json = new JSONObject(content);
            String code = "";
            if (!json.isNull("retcode")) {
                code = json.getString("retcode");
                uploadFileResultInfo.setRetCode(code);
            }
            String description = "";
            if (!json.isNull("desc")) {
                description = json.getString("desc");
                uploadFileResultInfo.setDesc(description);
            }

            if (!json.isNull("biz")) {
                // biz is read as text and parsed again as its own JSON object.
                String strBiz = json.getString("biz");
                JSONObject biz = new JSONObject(strBiz);
                if (!biz.isNull("maxupsize")) {
                    uploadFileResultInfo.setMaxupsize(biz.getString("maxupsize"));
                }
                if (!biz.isNull("blocksize")) {
                    uploadFileResultInfo.setBlocksize(biz.getString("blocksize"));
                }
                if (!biz.isNull("orderid")) {
                    uploadFileResultInfo.setOrderid(biz.getString("orderid"));
                }
                if (!biz.isNull("lastindex")) {
                    uploadFileResultInfo.setLastindex(biz.getString("lastindex"));
                }
                if (!biz.isNull("uploadedsize")) {
                    uploadFileResultInfo.setUploadedsize(biz.getString("uploadedsize"));
                }
            }
        } catch (Exception e) {
            Logger2.logError("UploadFileReqManager", "upload file result parse json error", e);
        }
        return uploadFileResultInfo;
    }

    private byte[] buildUploadBody(Context context, UploadFileResultInfo uploadFileResultInfo, JSONObject params, File file) {
        byte[] result = null;

        // Without params the block defaults to index 0 and not last; with params, missing keys
        // give empty strings, which also count as not last.
        String isLast = "0";
        String blockIndex = "0";
        if (params != null) {
            isLast = params.optString("islast");
            blockIndex = params.optString("blockindex");
        }
        int uploadSize = 0;
        // Offsets come from the previous result; a null value means starting at byte 0 with a
        // block size of 0.
        if (uploadFileResultInfo.getUploadedsize() != null) {
            uploadSize = Integer.parseInt(uploadFileResultInfo.getUploadedsize());
        }
        int blockSize = 0;
        if (uploadFileResultInfo.getBlocksize() != null) {
            blockSize = Integer.parseInt(uploadFileResultInfo.getBlocksize());
        }
        long filelen = file.length();
        // Bytes still to send, used only for the last block; for example, a 5000-byte file with
        // 4096 bytes uploaded leaves 904.
        int lastleng = (int) (filelen - uploadSize);
        Logger2.infoWithThread("UploadFileReqManager", "blockIndex------>" + blockIndex);
        JSONObject reqBody = new JSONObject();
        try {
            reqBody.put("base", RequestParams.getInstance(context.getApplicationContext()).toJSON());
            reqBody.put("param", params);
        } catch (Exception e) {
            Logger2.logError("UploadFileReqManager", "upload file req json error", e);
        }
        Logger2.infoWithThread("UploadFileReqManager", "content------>" + reqBody.toString());

        byte[] jsonBytes = reqBody.toString().getBytes();
        // 文件的长度
        if ("1".equalsIgnoreCase(isLast)) {
            // The buffer holds the length prefix, the JSON and the file slice: a 50-byte JSON with
            // blockSize 1024 gives 50 + 4 + 1024 = 1078 bytes.
            result = new byte[jsonBytes.length + 4 + lastleng];
        } else {
            result = new byte[jsonBytes.length + 4 + blockSize];
        }
        // The first four bytes carry the JSON length and the JSON follows, so the file slice
        // starts at offset 4 + JSON length.
        byte[] lebt = lengthBytes(jsonBytes.length);
        System.arraycopy(lebt, 0, result, 0, lebt.length);
        System.arraycopy(jsonBytes, 0, result, lebt.length, jsonBytes.length);

        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // Skipping the uploaded bytes makes this read start where the previous block ended.
            inputStream.skip(uploadSize);
            byte[] fileBody;
            if ("1".equalsIgnoreCase(isLast)) {
                fileBody = new byte[lastleng];
            } else {
                fileBody = new byte[blockSize];
            }
            // A single read fills the slice; on end of file or an IOException the tail of the
            // buffer stays zero and the buffer is still returned.
            if (inputStream.read(fileBody) != -1) {
                System.arraycopy(fileBody, 0, result, lebt.length + jsonBytes.length, fileBody.length);
            }
        } catch (IOException e) {
            Logger2.debug("UploadFileReqManager", "startRequest() error");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    private byte[] lengthBytes(int len) {
        return int32ToBytes(len);
    }

    private byte[] int32ToBytes(int value) {
        // Big-endian, high byte first: 300 (0x0000012C) becomes {0, 0, 1, 44}.
        byte[] res = new byte[]{(byte) (value >> 24 & 0xFF), (byte) (value >> 16 & 0xFF), (byte) (value >> 8 & 0xFF), (byte) (value & 0xFF)};
        return res;
    }
}
