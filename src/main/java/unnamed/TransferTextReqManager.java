package unnamed;

import android.content.Context;

import com.iflytek.recinbox.sdk.operation.OperationCode;
import com.iflytek.recinbox.sdk.operation.OperationTag;

import org.json.JSONObject;

import io.reactivex.Observable;

/**
 * Asks the server for the transcript of a recording (op 4010, getTxtData). The answer
 * {retcode, desc, biz:{timestamp, content}} is given as an {@link OperationResult}
 * (getUserId = retcode, getSid = desc, getResultCode = timestamp, getPhone = content).
 */
public class TransferTextReqManager extends BaseReqManager {

    private static final String TAG = "TransferTextReqManager";

    @Override
    protected Object parseResponse(String content) {
        OperationResult result = new OperationResult();
        try {
            JSONObject json = new JSONObject(content);
            result.setUserId(json.optString("retcode"));
            result.setSid(json.optString("desc"));
            Object bizValue = json.opt("biz");
            JSONObject biz = null;
            if (bizValue instanceof JSONObject) {
                biz = (JSONObject) bizValue;
            } else if (bizValue instanceof String && ((String) bizValue).trim().startsWith("{")) {
                biz = new JSONObject((String) bizValue);
            }
            if (biz != null) {
                result.setResultCode(biz.optString(OperationTag.timestamp));
                // The content is a JSON array, sent as an array or as its text.
                Object text = biz.opt(OperationTag.content);
                result.setPhone(text == null || text == JSONObject.NULL ? "" : text.toString());
            }
        } catch (Exception e) {
            Logger2.logError(TAG, "parse transcript result error", e);
        }
        return result;
    }

    /**
     * @param filePath  path of the recording (the server's audio name)
     * @param fileSize  its size in bytes
     * @param timestamp timestamp of the transcript stored here; the server sends the content only
     *                  when it has a newer one
     */
    public Observable<OperationResult> transferText(Context context, String filePath, String fileSize,
                                                    String timestamp) {
        if (context == null) {
            return errorResult(buildException("1000"));
        }
        RequestConfig config = buildAccountConfig();
        if (config == null) {
            return errorResult(buildException("1000"));
        }
        JSONObject param = new JSONObject();
        try {
            param.put(OperationTag.audioname, filePath);
            param.put(OperationTag.audiosize, fileSize);
            param.put(OperationTag.timestamp, timestamp == null ? "" : timestamp);
        } catch (Exception e) {
            return errorResult(buildException("1005"));
        }
        return postJsonRequest(context, OperationCode.getTxtData, param, null, config);
    }
}
