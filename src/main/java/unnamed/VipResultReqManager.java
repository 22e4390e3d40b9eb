/*
 * Queries the user's VIP service status with a fixed AES-encrypted request and decodes the reply
 * with Gson into VipResultInfo. fetchVipInfo posts under request id 4023, and the base class
 * passes the response text back through parseResponse.
 */
package unnamed;

import io.reactivex.Observable;
import com.google.gson.Gson;
import android.content.Context;
import android.text.TextUtils;

import com.iflytek.entity.VipResultInfo;
import com.iflytek.recinbox.sdk.setting.IflySetting;

import org.json.JSONException;
import org.json.JSONObject;

public class VipResultReqManager extends BaseReqManager {

    @Override
    protected Object parseResponse(String content) {
        return parseVipResult(content);
    }

    /**
     * 查询VIP服务
     *
     * @param context 上下文对象
     * @param params  参数
     * @return VIP服务查询请求结果
     */
    public Observable<VipResultInfo> fetchVipInfo(Context context, String... params) {
        // Fails with code 1000 when the context is null or no account AES key is stored.
        if (context == null) {
            Logger2.error("RecBoxReqManager", "login content = null or param = null");
            return super.errorResult(super.buildException("1000"));
        }
        // 获取AES密钥
        String aesKey = IflySetting.getInstance().getString("key_account_aeskey", "");
        if (TextUtils.isEmpty(aesKey)) {
            return super.errorResult(super.buildException("1000"));
        }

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
            // The body carries only the platform value "2".
            reqBody.put("platform", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.postJsonRequest(context,
                4023,
                reqBody,
                null,
                config);
    }

    /**
     * 解析VIP信息
     *
     * @param content 内容
     * @return VIP信息对象
     */
    protected com.iflytek.entity.VipResultInfo parseVipResult(String content) {
        Logger2.infoWithThread("RecBoxReqManager","@user02 VipResult:"+content);
        // Gson fills VipResultInfo fields from matching JSON keys; the raw reply is logged first.
        return new Gson().fromJson(content,
                VipResultInfo.class);
    }
}
