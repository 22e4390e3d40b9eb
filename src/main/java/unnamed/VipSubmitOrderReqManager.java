/*
 * Submits a VIP order for a user id and decodes the reply with Gson into VipSubmitOrderResult.
 * submitVipOrder checks the context and the stored account AES key, then posts an encrypted JSON
 * body under request id 4022. parseResponse hands the reply text to parseVipSubmitOrderResult.
 */
package unnamed;

import io.reactivex.Observable;
import com.google.gson.Gson;
import android.content.Context;
import android.text.TextUtils;

import com.iflytek.recinbox.sdk.operation.VipSubmitOrderResult;
import com.iflytek.recinbox.sdk.setting.IflySetting;

import org.json.JSONException;
import org.json.JSONObject;

public class VipSubmitOrderReqManager extends BaseReqManager {


    @Override
    protected Object parseResponse(String content) {
        return parseVipSubmitOrderResult(content);
    }

    public Observable<VipSubmitOrderResult> submitVipOrder(Context context, String... params) {
        // Only the context is checked; params must hold at least one entry, the user id, or the
        // indexing below throws.
        if (context == null) {
            Logger2.error("RecBoxReqManager", "login content = null or param = null");
            return super.errorResult(super.buildException("1000"));
        }
        // 获取AES密钥
        String aesKey = IflySetting.getInstance().getString("key_account_aeskey", "");
        if (TextUtils.isEmpty(aesKey)) {
            return super.errorResult(super.buildException("1000"));
        }

        // The account AES key encrypts the request and decrypts the reply, with encryptWay 1.
        RequestConfig config = new RequestConfig.Builder()
                .compress(false)
                .encode(true)
                .encrypt(true)
                .encryptKey(aesKey)
                .decryptKey(aesKey)
                .encryptWay(1)
                .build();

        JSONObject reqBody = new JSONObject();
        try {
            reqBody.put("uid", params[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.postJsonRequest(context,
                4022,
                reqBody,
                null,
                config);
    }

    /**
     * 解析VIP下单结果
     *
     * @param content 内容
     * @return VIP下单结果对象
     */
    protected VipSubmitOrderResult parseVipSubmitOrderResult(String content) {
        Logger2.infoWithThread("RecBoxReqManager","@user01 VipSubmitOrderResult:"+content);
        // A reply that is not valid JSON for this type makes Gson throw rather than return an
        // empty result.
        return new Gson().fromJson(content,
                VipSubmitOrderResult.class);
    }
}
