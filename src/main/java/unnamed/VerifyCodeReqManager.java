/*
 * Sends a verification-code request whose JSON body the caller passes in as text, and reads back
 * only the return code and description. The request goes out with request id 2003, encrypted with
 * an embedded public key, while the reply is decrypted with the account AES key. parseResponse
 * routes the reply to parseBasicInfo.
 */
package unnamed;

import io.reactivex.Observable;
import android.content.Context;
import android.text.TextUtils;

import com.iflytek.recinbox.sdk.operation.BasicInfo;
import com.iflytek.recinbox.sdk.setting.IflySetting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码请求管理类
 */
public class VerifyCodeReqManager extends BaseReqManager {

    @Override
    protected Object parseResponse(String content) {
        return parseBasicInfo(content);
    }

    /**
     * 发送验证码请求
     *
     * @param context 上下文对象
     * @param params  参数
     * @return 验证码请求结果数据
     */
    public Observable<BasicInfo> verifyCode(Context context, String... params) {
        // A missing context or empty params fail with code 1000 before any key is read.
        if (context == null || params == null || params.length == 0) {
            Logger2.error("RecBoxReqManager", "login content = null or param = null");
            return super.errorResult(super.buildException("1000"));
        }

        // 获取AES密钥
        String aesKey = IflySetting.getInstance().getString("key_account_aeskey", "");
        if (TextUtils.isEmpty(aesKey)) {
            return super.errorResult(super.buildException("1000"));
        }
        // encryptWay 2 pairs this public key for the outgoing body with the AES key for the reply,
        // unlike the other managers here, which use the AES key both ways with encryptWay 1.
        String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDWBLvVACtpZyB62ci3EcsSRucm5vZrAy5CfH9/B/85w1aUMk5Br6mB6vUtnFLgEFYaAiu+ZcS9fRYwnK4Xh1byu3SKrvAqUd5Z2NxcLo6C0N4B5yvGTuyJWuIobs3ULi/dDdPSW8USPdJsel6RLR7J/xCS0ILmBCsMpovC1Vz01QIDAQAB";

        RequestConfig config = new RequestConfig.Builder()
                .compress(false)
                .encode(true)
                .encrypt(true)
                .encryptKey(publicKey)
                .decryptKey(aesKey)
                .encryptWay(2)
                .build();

        JSONObject reqBody = null;
        try {
            // Only params[0] is used and it must be a JSON object string; anything else returns
            // code 1005 without sending.
            reqBody = new JSONObject(params[0]);
        } catch (JSONException e) {
            Logger2.logError("RecBoxReqManager", "verify code json error", e);
            return errorResult(buildException("1005"));
        }
        return super.postJsonRequest(context,
                2003,
                reqBody,
                null,
                config);
    }

    /**
     * 解析验证码请求结果数据
     *
     * @param content 返回结果字符串
     * @return 验证码请求返回结果
     */
    protected BasicInfo parseBasicInfo(String content) {
        // Missing fields stay unset and parse errors are logged, so a BasicInfo is always
        // returned.
        BasicInfo basicInfo = new BasicInfo();
        try {
            JSONObject json = new JSONObject(content);
            String code = "";
            if (!json.isNull("retcode")) {
                code = json.getString("retcode");
                basicInfo.setRetCode(code);
            }
            String description = "";
            if (!json.isNull("desc")) {
                description = json.getString("desc");
                basicInfo.setDesc(description);
            }

            // biz 字段不做解析
            json.isNull("biz");
        } catch (Exception e) {
            Logger2.logError("RecBoxReqManager", "verify code parse result error", e);
        }
        return basicInfo;
    }
}
