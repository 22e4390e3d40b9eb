package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.recinbox.sdk.operation.OperationCode;

import org.json.JSONObject;

import io.reactivex.Observable;

/**
 * Submits an order the H5 page prepared (op 1002, uploadOrder), e.g. the order saved by
 * saveAutoSubmitOrderInfo once its upload finished in the background. The answer's retcode and
 * desc come back as {@link BaseResponseData}.
 */
public class SubmitOrderReqManager extends BaseReqManager {

    private static final String TAG = "SubmitOrderReqManager";

    @Override
    protected Object parseResponse(String content) {
        BaseResponseData data = new BaseResponseData();
        data.setRequestType(OperationCode.uploadOrder);
        try {
            JSONObject json = new JSONObject(content);
            data.setErrorCode(json.optString("retcode"));
            data.setDesc(json.optString("desc"));
        } catch (Exception e) {
            Logger2.logError(TAG, "parse submit order result error", e);
        }
        return data;
    }

    /**
     * @param orderJson the order parameters as the H5 page gave them (a JSON object text)
     */
    public Observable<BaseResponseData> submitOrder(Context context, String orderJson) {
        if (context == null || TextUtils.isEmpty(orderJson)) {
            return errorResult(buildException("1000"));
        }
        RequestConfig config = buildAccountConfig();
        if (config == null) {
            return errorResult(buildException("1000"));
        }
        JSONObject param;
        try {
            param = new JSONObject(orderJson);
        } catch (Exception e) {
            Logger2.logError(TAG, "submit order json error", e);
            return errorResult(buildException("1005"));
        }
        return postJsonRequest(context, OperationCode.uploadOrder, param, null, config);
    }
}
