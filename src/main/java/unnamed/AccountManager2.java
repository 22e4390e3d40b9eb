package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.recinbox.sdk.IAccountListener;
import com.iflytek.recinbox.sdk.setting.IflySetting;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * The signed-in account of the order/VIP servers. The session lives in the settings
 * KEY_ACCOUNT_SID / KEY_ACCOUNT_UID / KEY_ACCOUNT_USER (written here after an H5 login, or by the
 * one-key login screen) and the account AES key in "key_account_aeskey", which encrypts the
 * op-code requests.
 * <p>
 * H5 logins (ops 2005 verify code, 2001 login, 2002 register) send a new AES key in their
 * parameters, RSA-encrypted with the server's public key; the answer comes encrypted with that
 * key, which becomes the account key when the login succeeds.
 */
public class AccountManager2 {

    private static final String TAG = "AccountManager2";

    /** Public key of the account server (encryptWay 2), the one VerifyCodeReqManager uses. */
    private static final String SERVER_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDWBLvVACtpZyB62ci3EcsSRucm5vZrAy5CfH9/B/85w1aUMk5Br6mB6vUtnFLgEFYaAiu+ZcS9fRYwnK4Xh1byu3SKrvAqUd5Z2NxcLo6C0N4B5yvGTuyJWuIobs3ULi/dDdPSW8USPdJsel6RLR7J/xCS0ILmBCsMpovC1Vz01QIDAQAB";

    private static final int OP_LOGIN = 2001;
    private static final int OP_REGISTER = 2002;
    private static final int OP_GET_SMS_CODE = 2005;

    private static volatile AccountManager2 instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** AES key offered to the server by the login in progress; saved when it succeeds. */
    private volatile String pendingAesKey;

    private AccountManager2(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static AccountManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountManager2.class) {
                if (instance == null) {
                    instance = new AccountManager2(context);
                }
            }
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    private IflySetting settings() {
        IflySetting setting = IflySetting.getInstance();
        if (setting == null) {
            setting = IflySetting.createInstance(context);
        }
        return setting;
    }

    /**
     * Signed in: a session id and a user id are stored.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getSid()) && !TextUtils.isEmpty(getUserId());
    }

    public String getUserId() {
        return settings().getString(IflySetting.KEY_ACCOUNT_UID, "");
    }

    public String getSid() {
        return settings().getString(IflySetting.KEY_ACCOUNT_SID, "");
    }

    public String getPhone() {
        return settings().getString(IflySetting.KEY_ACCOUNT_USER, "");
    }

    /**
     * The account AES key (Base64). With create, a missing key is made and stored.
     */
    public String getAesKey(boolean create) {
        String key = settings().getString(IflySetting.KEY_ACCOUNT_AESKEY, "");
        if (TextUtils.isEmpty(key) && create) {
            key = newKey();
            if (!TextUtils.isEmpty(key)) {
                settings().setSetting(IflySetting.KEY_ACCOUNT_AESKEY, key);
            }
        }
        return key;
    }

    /**
     * Called after a login wrote the session settings: makes sure the account has its AES key.
     */
    public void loadData() {
        if (isLoggedIn()) {
            getAesKey(true);
        }
        Logger2.debug(TAG, "loadData logged in=" + isLoggedIn() + " uid=" + getUserId());
    }

    /**
     * Signs out: the session, the account key and the member state are cleared.
     */
    public void logout() {
        IflySetting setting = settings();
        setting.removeSetting(IflySetting.KEY_ACCOUNT_SID);
        setting.removeSetting(IflySetting.KEY_ACCOUNT_UID);
        setting.removeSetting(IflySetting.KEY_ACCOUNT_USER);
        setting.removeSetting(IflySetting.KEY_ACCOUNT_AESKEY);
        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo();
        deviceInfo.setMember(false);
        deviceInfo.setVipType(null);
        Logger2.debug(TAG, "logout");
    }

    /**
     * Asks the server to send an SMS code (op 2005); the result goes to onVerifyFinish.
     */
    public void requestVerifyCode(String type, String phone, final IAccountListener listener) {
        JSONObject param = new JSONObject();
        try {
            param.put("phone", phone);
            param.put("type", type);
        } catch (Exception e) {
            Logger2.logError(TAG, "verify code json error", e);
        }
        send(OP_GET_SMS_CODE, param, false, new ResultCallback() {
            @Override
            public void onResult(String retCode, String desc) {
                if (listener != null) {
                    listener.onVerifyFinish(retCode, desc);
                }
            }
        });
    }

    /**
     * Signs in with an SMS code (op 2001); the result goes to onLoginFinish.
     */
    public void loginByVerifyCode(String phone, String verifyCode, IAccountListener listener) {
        JSONObject param = new JSONObject();
        try {
            param.put("phone", phone);
            param.put("verifycode", verifyCode);
            param.put("logintype", "1");
        } catch (Exception e) {
            Logger2.logError(TAG, "login json error", e);
        }
        login(OP_LOGIN, param, phone, listener, false);
    }

    /**
     * Signs in with a password (op 2001); the result goes to onLoginFinish.
     */
    public void loginByPassword(String phone, String password, IAccountListener listener) {
        JSONObject param = new JSONObject();
        try {
            param.put("phone", phone);
            param.put("password", password);
            param.put("logintype", "2");
        } catch (Exception e) {
            Logger2.logError(TAG, "login json error", e);
        }
        login(OP_LOGIN, param, phone, listener, false);
    }

    /**
     * Registers and signs in (op 2002); the result goes to onRegisterResult.
     */
    public void register(String phone, String verifyCode, String password, String nickName, String gender,
                         String location, IAccountListener listener) {
        JSONObject param = new JSONObject();
        try {
            param.put("phone", phone);
            param.put("verifycode", verifyCode);
            param.put("password", password);
            param.put("nickname", nickName);
            param.put("gender", gender);
            param.put("location", location);
        } catch (Exception e) {
            Logger2.logError(TAG, "register json error", e);
        }
        login(OP_REGISTER, param, phone, listener, true);
    }

    private void login(int op, JSONObject param, final String phone, final IAccountListener listener,
                       final boolean register) {
        send(op, param, true, new ResultCallback() {
            @Override
            public void onResult(String retCode, String desc) {
                if (listener == null) {
                    return;
                }
                if (register) {
                    listener.onRegisterResult(retCode, desc);
                } else {
                    listener.onLoginFinish(retCode, desc);
                }
            }

            @Override
            public void onBiz(JSONObject biz) {
                IflySetting setting = settings();
                setting.setSetting(IflySetting.KEY_ACCOUNT_SID, biz.optString("sid"));
                setting.setSetting(IflySetting.KEY_ACCOUNT_UID, biz.optString("userid"));
                setting.setSetting(IflySetting.KEY_ACCOUNT_USER, biz.optString("phone", phone));
                if (!TextUtils.isEmpty(pendingAesKey)) {
                    setting.setSetting(IflySetting.KEY_ACCOUNT_AESKEY, pendingAesKey);
                }
            }
        });
    }

    /**
     * Sends one account op with a new AES key in its parameters; calls back on the main thread
     * with retcode and desc (the code of the error on failure).
     */
    private void send(int op, JSONObject param, final boolean keepKey, final ResultCallback callback) {
        final String aesKey = newKey();
        if (TextUtils.isEmpty(aesKey)) {
            postResult(callback, "1004", ErrorMessages.getErrorMessage("1004"));
            return;
        }
        synchronized (this) {
            if (keepKey) {
                pendingAesKey = aesKey;
            }
        }
        try {
            param.put("aeskey", aesKey);
        } catch (Exception e) {
            postResult(callback, "1005", ErrorMessages.getErrorMessage("1005"));
            return;
        }
        RequestConfig config = new RequestConfig.Builder()
                .compress(false)
                .encode(true)
                .encrypt(true)
                .encryptKey(SERVER_PUBLIC_KEY)
                .decryptKey(aesKey)
                .encryptWay(2)
                .build();
        Observable<JSONObject> request = new AccountRequest().post(context, op, param, config);
        request.subscribe(new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject json) throws Exception {
                String retCode = json.optString("retcode");
                String desc = json.optString("desc");
                if ("000000".equals(retCode)) {
                    JSONObject biz = json.optJSONObject("biz");
                    if (biz == null && !TextUtils.isEmpty(json.optString("biz"))) {
                        biz = new JSONObject(json.optString("biz"));
                    }
                    if (biz != null) {
                        synchronized (AccountManager2.this) {
                            if (keepKey) {
                                pendingAesKey = aesKey;
                            }
                            callback.onBiz(biz);
                        }
                    }
                }
                postResult(callback, retCode, desc);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger2.logError(TAG, "account op error", throwable);
                String code = "1001";
                if (throwable instanceof com.iflytek.base.http.RxRequestException) {
                    code = ((com.iflytek.base.http.RxRequestException) throwable).getCode();
                }
                postResult(callback, code, ErrorMessages.getErrorMessage(code));
            }
        });
    }

    private void postResult(final ResultCallback callback, final String retCode, final String desc) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(retCode, desc);
            }
        });
    }

    private static String newKey() {
        try {
            return AesUtils.generateRandomKey();
        } catch (Exception e) {
            Logger2.logError(TAG, "generate aes key error", e);
            return null;
        }
    }

    private abstract static class ResultCallback {
        abstract void onResult(String retCode, String desc);

        void onBiz(JSONObject biz) {
        }
    }

    /**
     * The account ops through the common request stack; the answer is the JSON envelope.
     */
    private static class AccountRequest extends BaseReqManager {
        @Override
        protected Object parseResponse(String content) {
            try {
                return new JSONObject(content);
            } catch (Exception e) {
                return null;
            }
        }

        Observable<JSONObject> post(Context context, int op, JSONObject param, RequestConfig config) {
            return postJsonRequest(context, op, param, null, config);
        }
    }
}
