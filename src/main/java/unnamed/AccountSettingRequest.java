/*
 * Requests an account setting from the server over an encrypted POST and parses the reply into a
 * setting entity. requestAccountSetting builds the request through the BaseReqManager helpers, and
 * parseBody hands each response body to parseSettingResponse.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.entity.BaseEntity;
import com.iflytek.entity.SettingDto;
import com.iflytek.recinbox.sdk.setting.IflySetting;

import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import io.reactivex.Observable;

public class AccountSettingRequest extends BaseReqManager {

    @Override
    protected Object parseBody(String body) {
        return parseSettingResponse(body);
    }

    /**
     * Parses with Gson into BaseEntity<SettingDto>. Any parse exception is caught, so a malformed
     * body yields null instead of an exception.
     */
    protected BaseEntity<SettingDto> parseSettingResponse(String response) {
        BaseEntity<SettingDto> entity = null;
        try{
            entity = new Gson().fromJson(response, new TypeToken<BaseEntity<SettingDto>>(){}.getType());
        }catch (Exception e){
        }
        return entity;
    }

    public Observable<BaseEntity> requestAccountSetting(Context context) {
        String aesKey = IflySetting.getInstance().getString("key_account_aeskey", "");
        // Without a stored key no request is built, and the error observable is returned at once.
        if (TextUtils.isEmpty(aesKey)) {
            return super.errorResult(super.buildException("1000"));
        }
        // The same stored key both encrypts the request and decrypts the reply.
        RequestConfig config = new RequestConfig.Builder().compress(false).encode(true)
                .encrypt(true).encryptKey(aesKey).decryptKey(aesKey).encryptWay(1).build();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("settingKey", "umengPush");
        } catch (Exception e) {
            return super.errorResult(super.buildException("1005"));
        }
        return super.postJsonRequest(context, 4026, jsonObject, null, config);
    }
}
