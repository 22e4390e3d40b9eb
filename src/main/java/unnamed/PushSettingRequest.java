/*
 * Sends a single push setting, with the caller's value under a fixed key, as an encrypted JSON
 * post. The reply is parsed into a BaseEntity. Errors come back as a failed Observable built by
 * the base class, not as thrown exceptions.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.entity.BaseEntity;
import com.iflytek.recinbox.sdk.setting.IflySetting;

import org.json.JSONObject;

import com.google.gson.Gson;
import io.reactivex.Observable;

public class PushSettingRequest extends BaseReqManager {

    @Override
    protected Object parseResponse(String response) {
        return parseEntity(response);
    }

    protected BaseEntity parseEntity(String content) {
        // Any Gson failure yields null rather than an exception, so subscribers may receive a null
        // entity.
        try {
            return new Gson().fromJson(content, BaseEntity.class);
        } catch (Exception e) {
            return null;
        }
    }

    public Observable<BaseEntity> setPushSetting(Context context, String value) {
        String aesKey = IflySetting.getInstance().getString("key_account_aeskey", "");
        // Without a stored AES key no request is sent. The Observable instead carries the error
        // built from code "1000".
        if (TextUtils.isEmpty(aesKey)) {
            return super.errorResult(super.buildException("1000"));
        }
        // One key both encrypts the request and decrypts the reply. Compression is off, encoding
        // is on, and encryption way 1 is selected.
        RequestConfig config = new RequestConfig.Builder()
                .compress(false)
                .encode(true).encrypt(true).encryptKey(aesKey).decryptKey(aesKey)
                .encryptWay(1).build();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("settingKey", "umengPush");
            jsonObject.put("settingValue", value);
        } catch (Exception e) {
            // If building the JSON body fails, nothing is posted and error code "1005" is
            // returned.
            return super.errorResult(super.buildException("1005"));
        }
        return super.postJsonRequest(context, 4025, jsonObject, null, config);
    }

}
