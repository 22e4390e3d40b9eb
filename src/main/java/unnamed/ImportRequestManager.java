package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.entity.BaseEntity;
import com.iflytek.recinbox.sdk.setting.IflySetting;

import org.json.JSONObject;

import io.reactivex.Observable;

/**
 * Asks the server whether the account may import audio files. Posts the account-setting query
 * (request 4027, OperationCode.uerImportState, with the body AccountSettingRequest sends) for the "import" setting; the reply's biz holds
 * the ImportDto fields ({"importable": true|false}). The body is encrypted and the reply
 * decrypted with the stored account AES key.
 */
public class ImportRequestManager extends BaseReqManager {

    @Override
    protected Object parseBody(String body) {
        return parseImportResponse(body);
    }

    /**
     * Parse failures give null.
     */
    protected BaseEntity parseImportResponse(String response) {
        try {
            return new Gson().fromJson(response, BaseEntity.class);
        } catch (Exception e) {
            Logger2.error("ImportRequestManager", "parse import response error", e);
            return null;
        }
    }

    public Observable<BaseEntity> requestImport(Context context) {
        String aesKey = IflySetting.getInstance().getString("key_account_aeskey", "");
        // Without a stored key (not logged in) it fails with "1000" and makes no network call.
        if (TextUtils.isEmpty(aesKey)) {
            return super.errorResult(super.buildException("1000"));
        }
        RequestConfig config = new RequestConfig.Builder().compress(false).encode(true)
                .encrypt(true).encryptKey(aesKey).decryptKey(aesKey).encryptWay(1).build();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("settingKey", "import");
        } catch (Exception e) {
            return super.errorResult(super.buildException("1005"));
        }
        return super.postJsonRequest(context, com.iflytek.recinbox.sdk.operation.OperationCode.uerImportState, jsonObject, null, config);
    }
}
