/*
 * Requests the user's business card list and decodes the reply with Gson into UserCardLongInfo.
 * fetchUserCards sends page number, page size and a validity flag as an AES-encrypted JSON post
 * with request id 4011. The base class returns the response text through parseResponse.
 */
package unnamed;

import io.reactivex.Observable;
import com.google.gson.Gson;
import android.content.Context;
import android.text.TextUtils;

import com.iflytek.recinbox.sdk.operation.UserCardLongInfo;
import com.iflytek.recinbox.sdk.setting.IflySetting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取名片信息请求管理类
 */
public class UserCardReqManager extends BaseReqManager {
    /**
     * Stored at construction; fetchUserCards uses its own context argument instead.
     */
    private Context context;
    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public UserCardReqManager(Context context){
        super();
        this.context = context;
    }

    @Override
    protected Object parseResponse(String content) {
        return parseUserCardInfo(content);
    }

    /**
     * 解析名片信息数据
     *
     * @param content 内容
     * @return 名片信息对象
     */
    protected com.iflytek.recinbox.sdk.operation.UserCardLongInfo parseUserCardInfo(String content) {
        Logger2.infoWithThread("RecBoxReqManager","@user01 UserCardLongInfo:"+content);
        // Gson maps JSON keys onto matching fields; a malformed reply throws instead of returning
        // an empty object.
        return new Gson().fromJson(content,
                com.iflytek.recinbox.sdk.operation.UserCardLongInfo.class);
    }

    /**
     * 获取名片信息
     *
     * @param context 上下文对象
     * @param params  参数
     * @return 获取名片信息返回结果
     */
    public Observable<UserCardLongInfo> fetchUserCards(Context context, String... params) {
        // Only the context is checked here; params must hold at least three entries, or the
        // indexing below throws ArrayIndexOutOfBoundsException.
        if (context == null) {
            Logger2.error("RecBoxReqManager", "login content = null or param = null");
            return super.errorResult(super.buildException("1000"));
        }
        // 获取AES密钥
        String aesKey = IflySetting.getInstance().getString("key_account_aeskey", "");
        if (TextUtils.isEmpty(aesKey)) {
            return super.errorResult(super.buildException("1000"));
        }

        // One account AES key both encrypts the request and decrypts the reply.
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
            // Values are sent as strings, in order: page number, page size, valid.
            reqBody.put("pageNo", params[0]);
            reqBody.put("pageSize", params[1]);
            reqBody.put("valid", params[2]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.postJsonRequest(context,
                4011,
                reqBody,
                null,
                config);
    }
}
