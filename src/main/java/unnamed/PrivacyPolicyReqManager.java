/*
 * Posts a privacy-policy query through the BaseReqManager op-code requests and turns the reply
 * JSON into a PrivacyPolicyEntity with Gson. queryPrivacyPolicy checks its inputs, then builds an
 * encrypted request config from the stored account key. It hands a small JSON body to
 * postJsonRequest. parseResponse is this manager's override for turning the reply text into the
 * entity.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.entity.PrivacyPolicyEntity;
import com.iflytek.recinbox.sdk.operation.OperationCode;
import com.iflytek.recinbox.sdk.setting.IflySetting;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;

/**
 * 隐私政策信息请求管理类: asks the op-code API for the current protocol documents
 * ({biz:{protocalInformations:[{protocalType, protocalVersion, protocalLink}]}}). The op code is
 * the configuration query (OperationCode.GET_MODEL_CONFIG); the request is sealed with the account
 * key like the other op-code requests.
 */
public class PrivacyPolicyReqManager extends BaseReqManager {

    @Override
    protected Object parseResponse(String content) {
        Logger2.infoWithThread("RecBoxReqManager", "privacy policy:" + content);
        // Fields absent from the JSON keep the entity's defaults.
        return new Gson().fromJson(content, PrivacyPolicyEntity.class);
    }

    /**
     * 获取隐私政策信息
     */
    public Observable<PrivacyPolicyEntity> queryPrivacyPolicy(Context context) {
        // A null context or an empty stored key gives an Observable that fails with the built
        // exception, and nothing is sent.
        if (context == null) {
            Logger2.error("RecBoxReqManager", "privacy policy context = null");
            return super.errorResult(super.buildException("1000"));
        }
        String aesKey = IflySetting.getInstance().getString("key_account_aeskey", "");
        if (TextUtils.isEmpty(aesKey)) {
            return super.errorResult(super.buildException("1000"));
        }
        // The one account key both encrypts the request and decrypts the reply; compression is off
        // and encoding on.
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
            reqBody.put("bizId", "lyb");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.postJsonRequest(context, OperationCode.GET_MODEL_CONFIG, reqBody, null, config);
    }
}
