package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.base.http.RxRequestException;
import com.iflytek.recinbox.sdk.setting.IflySetting;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Base of the op-code requests. A request for op code N:
 * <ol>
 * <li>JSON requests are wrapped as {"base": RequestParams, "param": ...}; byte requests are sent as
 * the caller built them;</li>
 * <li>the body is encrypted as the RequestConfig says (encryptWay 1: AES with the Base64 account
 * key, encryptWay 2: RSA with the Base64 public key) and Base64 encoded when encode is set;</li>
 * <li>posted through OkHttpHelper to {@link ServerUrls#getOperationUrl(int)};</li>
 * <li>the answer is Base64 decoded and decrypted with the decrypt key (a plain JSON answer, as the
 * server sends for errors such as 220001, is taken as it is) and handed to
 * {@link #parseResponse(String)}.</li>
 * </ol>
 * Errors reach the subscriber as {@link RxRequestException} with the codes of ErrorMessages.
 */
public abstract class BaseReqManager {

    private static final String TAG = "BaseReqManager";

    /** RSA key length in bits of encryptWay 2. */
    private static final int RSA_KEY_BITS = 1024;

    /** Config of the latest request, the handle cancel() uses. */
    private volatile RequestConfig lastConfig;

    /**
     * Turns the answer text (decrypted) into the result object the stream emits. Subclasses
     * override this or {@link #parseBody(String)}.
     */
    protected Object parseResponse(String content) {
        return parseBody(content);
    }

    /**
     * Other name of {@link #parseResponse(String)} some subclasses override. By default the text
     * itself is the result.
     */
    protected Object parseBody(String content) {
        return content;
    }

    /**
     * Posts {"base":..,"param":params} for the op code.
     */
    protected <T> Observable<T> postJsonRequest(Context context, int operationCode, JSONObject params,
                                                Map<String, String> headers, RequestConfig config) {
        return postJsonRequest(context, String.valueOf(operationCode), params, headers, config);
    }

    /**
     * Posts {"base":..,"param":params} to a named operation (the path after the API base address).
     */
    protected <T> Observable<T> postJsonRequest(Context context, String operationCode, JSONObject params,
                                                Map<String, String> headers, RequestConfig config) {
        if (context == null || config == null) {
            return errorResult(buildException("1000"));
        }
        JSONObject body = new JSONObject();
        try {
            body.put("base", RequestParams.getInstance(context.getApplicationContext()).toJSON());
            body.put("param", params == null ? new JSONObject() : params);
        } catch (Exception e) {
            Logger2.logError(TAG, "build request json error", e);
            return errorResult(buildException("1005"));
        }
        Logger2.debug(TAG, "op " + operationCode + " request: " + body.toString());
        return postBytesRequest(context, operationCode, body.toString().getBytes(StandardCharsets.UTF_8),
                headers, config, null);
    }

    /**
     * Posts the given bytes for the op code, reporting upload progress to the listener (may be
     * null).
     */
    protected <T> Observable<T> postBytesRequest(Context context, final int operationCode, byte[] data,
                                                 Map<String, String> headers, final RequestConfig config,
                                                 ProgressListener listener) {
        return postBytesRequest(context, String.valueOf(operationCode), data, headers, config, listener);
    }

    /**
     * Posts the given bytes to a named operation (the path after the API base address).
     */
    protected <T> Observable<T> postBytesRequest(Context context, final String operation, byte[] data,
                                                 Map<String, String> headers, final RequestConfig config,
                                                 ProgressListener listener) {
        if (config == null || data == null || data.length == 0) {
            return errorResult(buildException("1000"));
        }
        byte[] body;
        try {
            body = encodeBody(data, config);
        } catch (Exception e) {
            Logger2.logError(TAG, "encrypt request error", e);
            return errorResult(buildException("1004"));
        }
        if (body == null || body.length == 0) {
            return errorResult(buildException("1004"));
        }
        lastConfig = config;
        String url = ServerUrls.getOperationUrl(operation);
        return OkHttpHelper.getInstance().postWithProgress(url, body, headers, config, listener)
                .map(new Function<Response, T>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public T apply(Response response) throws Exception {
                        String content = readBody(response, config);
                        Logger2.debug(TAG, "op " + operation + " response: " + content);
                        Object result;
                        try {
                            result = parseResponse(content);
                        } catch (Exception e) {
                            Logger2.logError(TAG, "parse response error", e);
                            throw buildException("1005");
                        }
                        if (result == null) {
                            throw buildException("1005");
                        }
                        return (T) result;
                    }
                });
    }

    /**
     * Config of the account ops: encrypted (AES, encryptWay 1) with the stored account key and
     * Base64 encoded; null when no account key is stored.
     */
    protected RequestConfig buildAccountConfig() {
        IflySetting setting = IflySetting.getInstance();
        String aesKey = setting == null ? "" : setting.getString(IflySetting.KEY_ACCOUNT_AESKEY, "");
        if (TextUtils.isEmpty(aesKey)) {
            return null;
        }
        return new RequestConfig.Builder()
                .compress(false)
                .encode(true)
                .encrypt(true)
                .encryptKey(aesKey)
                .decryptKey(aesKey)
                .encryptWay(1)
                .build();
    }

    /**
     * Body of a request that carries file bytes: the 4-byte big-endian length of the JSON
     * {"base","param"} header, the header, then the bytes (may be null).
     */
    protected byte[] buildBinaryBody(Context context, JSONObject params, byte[] data) throws Exception {
        JSONObject header = new JSONObject();
        header.put("base", RequestParams.getInstance(context.getApplicationContext()).toJSON());
        header.put("param", params == null ? new JSONObject() : params);
        byte[] json = header.toString().getBytes(StandardCharsets.UTF_8);
        int dataLength = data == null ? 0 : data.length;
        byte[] body = new byte[4 + json.length + dataLength];
        body[0] = (byte) (json.length >> 24 & 0xFF);
        body[1] = (byte) (json.length >> 16 & 0xFF);
        body[2] = (byte) (json.length >> 8 & 0xFF);
        body[3] = (byte) (json.length & 0xFF);
        System.arraycopy(json, 0, body, 4, json.length);
        if (dataLength > 0) {
            System.arraycopy(data, 0, body, 4 + json.length, dataLength);
        }
        return body;
    }

    /**
     * A stream that fails at once with the error.
     */
    protected <T> Observable<T> errorResult(Throwable throwable) {
        return Observable.error(throwable);
    }

    /**
     * The error for a code, with its message from ErrorMessages.
     */
    protected RxRequestException buildException(String code) {
        return new RxRequestException(code, ErrorMessages.getErrorMessage(code));
    }

    /**
     * Cancels the latest request of this manager, if it is still running.
     */
    public void cancel() {
        RequestConfig config = lastConfig;
        if (config != null) {
            OkHttpHelper.getInstance().cancel(config);
            lastConfig = null;
        }
    }

    /**
     * Encrypts (way 1 AES, way 2 RSA) and Base64-encodes the body as the config says.
     */
    private byte[] encodeBody(byte[] data, RequestConfig config) throws Exception {
        byte[] out = data;
        if (config.isEncrypt()) {
            String key = config.getEncryptKey();
            if (TextUtils.isEmpty(key)) {
                throw buildException("1004");
            }
            if (config.getEncryptWay() == 2) {
                out = RsaUtils.encryptRSA(out, ServerUrls.getApiPublicKey(key), RSA_KEY_BITS);
            } else {
                out = AesUtils.encryptAES(out, key);
            }
        }
        if (config.isEncode() && out != null) {
            out = Base64Util.encodeBytes(out);
        }
        return out;
    }

    /**
     * Reads the answer and undoes the Base64 and the encryption. An answer that is not Base64 or
     * does not decrypt is returned as the server sent it.
     */
    private String readBody(Response response, RequestConfig config) throws RxRequestException {
        if (response == null || !response.isSuccessful() || response.body() == null) {
            if (response != null && response.body() != null) {
                response.body().close();
            }
            throw buildException("1001");
        }
        byte[] raw;
        ResponseBody responseBody = response.body();
        try {
            raw = responseBody.bytes();
        } catch (Exception e) {
            throw buildException("1001");
        } finally {
            responseBody.close();
        }
        if (raw == null || raw.length == 0) {
            throw buildException("1001");
        }
        String plain = new String(raw, StandardCharsets.UTF_8);
        if (!config.isEncrypt() && !config.isEncode()) {
            return plain;
        }
        String trimmed = plain.trim();
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            return plain;
        }
        try {
            byte[] out = raw;
            if (config.isEncode()) {
                out = Base64Util.decode(trimmed);
            }
            if (config.isEncrypt() && !TextUtils.isEmpty(config.getDecryptKey())) {
                out = AesUtils.decryptAES(out, config.getDecryptKey());
            }
            if (out == null) {
                throw buildException("1004");
            }
            return new String(out, StandardCharsets.UTF_8);
        } catch (RxRequestException e) {
            throw e;
        } catch (Exception e) {
            Logger2.logError(TAG, "decrypt response error", e);
            throw buildException("1004");
        }
    }
}
