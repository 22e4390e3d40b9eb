/*
 * Builds, sends and checks the one-key login request through the BaseReqManager helpers.
 * oneKeyLogin validates the input and builds the JSON and the request config, postJsonRequest
 * sends it and passes the answer text to parseResponse, and the mapping step turns anything short
 * of a full success into an error. The generated key is stored as the account key only in that
 * mapping step.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.entity.OneKeyLoginReqEntity;
import com.iflytek.entity.OneKeyLoginResEntity;
import com.iflytek.recinbox.sdk.operation.OperationCode;
import com.iflytek.recinbox.sdk.setting.IflySetting;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * 一键登录请求：把闪验返回的 token 提交给账号服务（登录操作 2001，logintype "3"），
 * 返回 OneKeyLoginResEntity。与其他登录请求一样，参数里带一个新生成的 AES 密钥，
 * 请求用服务端公钥 RSA 加密（encryptWay 2），应答用该 AES 密钥解密；登录成功后该密钥
 * 成为账号密钥。retcode 不是 "000000" 时以该 retcode 作为错误结束。
 */
public class OneKeyLoginRequestManager extends BaseReqManager {

    /** 账号服务公钥（与 VerifyCodeReqManager 相同） */
    private static final String SERVER_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDWBLvVACtpZyB62ci3EcsSRucm5vZrAy5CfH9/B/85w1aUMk5Br6mB6vUtnFLgEFYaAiu+ZcS9fRYwnK4Xh1byu3SKrvAqUd5Z2NxcLo6C0N4B5yvGTuyJWuIobs3ULi/dDdPSW8USPdJsel6RLR7J/xCS0ILmBCsMpovC1Vz01QIDAQAB";

    @Override
    protected Object parseResponse(String content) {
        try {
            return new Gson().fromJson(content, OneKeyLoginResEntity.class);
        } catch (Exception e) {
            Logger2.error("OneKeyLoginRequestManager", "parse error: " + e.getMessage());
            // Malformed text becomes null instead of an exception; a null entity that reaches the
            // map below ends with 1001.
            return null;
        }
    }

    public Observable<OneKeyLoginResEntity> oneKeyLogin(final Context context, OneKeyLoginReqEntity info) {
        // A missing context, entity or token fails at once with 1000 and sends nothing; a failed
        // key generation gives 1004, and a JSON error gives 1005.
        if (context == null || info == null || TextUtils.isEmpty(info.getToken())) {
            return super.errorResult(super.buildException("1000"));
        }
        // final so the mapping step can capture it and store it after success.
        final String aesKey;
        try {
            aesKey = AesUtils.generateRandomKey();
        } catch (Exception e) {
            return super.errorResult(super.buildException("1004"));
        }
        // The request is encrypted with the server public key, while the answer is decrypted with
        // the fresh AES key, which also travels inside the request body.
        RequestConfig config = new RequestConfig.Builder()
                .compress(false)
                .encode(true)
                .encrypt(true)
                .encryptKey(SERVER_PUBLIC_KEY)
                .decryptKey(aesKey)
                .encryptWay(2)
                .build();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", info.getToken());
            jsonObject.put("logintype", "3");
            jsonObject.put("aeskey", aesKey);
        } catch (Exception e) {
            return super.errorResult(super.buildException("1005"));
        }
        Observable<OneKeyLoginResEntity> request = super.postJsonRequest(context,
                OperationCode.login, jsonObject, null, config);
        return request.map(new Function<OneKeyLoginResEntity, OneKeyLoginResEntity>() {
            @Override
            public OneKeyLoginResEntity apply(OneKeyLoginResEntity entity) throws Exception {
                // Success needs retcode 000000 and a biz with userInfo. For example, retcode
                // 000000 without userInfo fails with 000000 as the code, and a null retcode fails
                // with 1001; either way the previous account key is kept.
                if (entity == null || !"000000".equals(entity.getRetCode()) || entity.getBiz() == null
                        || entity.getBiz().getUserInfo() == null) {
                    throw buildException(entity == null || entity.getRetCode() == null ? "1001" : entity.getRetCode());
                }
                // 登录成功：本次的 AES 密钥成为账号密钥
                IflySetting.createInstance(context).setSetting(IflySetting.KEY_ACCOUNT_AESKEY, aesKey);
                return entity;
            }
        });
    }
}
