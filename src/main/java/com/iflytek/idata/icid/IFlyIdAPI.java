/*
 * Obtains a device identifier and keeps it cached, together with the Android ID and OAID it is
 * derived from. Initialization first reads cached values from shared preferences and from a file
 * on external storage. A background thread then fills in a missing Android ID or OAID. It then
 * either asks the server for a new id, keeps the cached one, or builds one locally. The server
 * call posts an encrypted JSON body with signed headers, decrypts the reply and reports the result
 * through a DeviceIdListener. initWithConfigOptions must run before the loading and permission
 * methods, because it sets the context and options they read.
 */
package com.iflytek.idata.icid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.shu.priory.open.oaid.DeviceIDhelper;
import com.shu.priory.open.oaid.DeviceIdListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * A single shared instance holds the ids. The fields are written by the background thread, so the
 * getters may return empty values until that work finishes.
 */
public class IFlyIdAPI {

    private static final String TAG = "Collector";
    private Context mContext;
    /**
     * Created on demand by getInstance and never replaced afterwards.
     */
    private static IFlyIdAPI mIFlyAPI = null;
    private ConfigOptions mConfigOptions;
    // androidid
    private volatile String mAndroidId;
    // oaid
    private volatile String mOaid;
    // icid
    private volatile String mIcid;

    /**
     * Set when a newly loaded Android ID or OAID was saved. loadIcid then asks the server again
     * even though a cached id already exists.
     */
    private boolean mChanged = false;

    private IFlyIdAPI() {

    }

    /**
     * 获取IFlyIdAPI单实例对象
     *
     * @return IFlyIdAPI单例实例
     */
    public static IFlyIdAPI getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating one.
        if (mIFlyAPI == null) {
            synchronized (IFlyIdAPI.class) {
                if (mIFlyAPI == null) {
                    mIFlyAPI = new IFlyIdAPI();
                }
            }
        }
        return mIFlyAPI;
    }

    /**
     * 采集时需要调用初始化方法
     *
     * @param context       上下文
     * @param configOptions 配置参数
     */
    public void initWithConfigOptions(Context context, ConfigOptions configOptions) {
        Logger.d(TAG, "****** " +
                "Thanks for using Examplesoft ICID SDK, if you have any questions, please contact support@icid.example. " +
                "******");
        if (context == null) {
            throw new NullPointerException("context can not be null");
        }
        if (configOptions == null) {
            throw new NullPointerException("configOptions can not be null");
        }
        // The application context is kept so the long-lived singleton does not hold on to an
        // activity.
        mContext = context.getApplicationContext();
        mConfigOptions = configOptions;
        // 从沙盒中获取
        mAndroidId = IFlyIdUtil.getPreferencesString(mContext, "com.iflytek.unique.id", "pref.androidid.key", "");
        mOaid = IFlyIdUtil.getPreferencesString(mContext, "com.iflytek.unique.id", "pref.oaid.key", "");
        // 从SDCard中获取
        mIcid = IFlyIdUtil.getSDCardString(".2B5A88FBE00E5E46");
        // 如果从SDCard中获取不到，则从沙盒中获取
        if (TextUtils.isEmpty(mIcid)) {
            mIcid = IFlyIdUtil.getPreferencesString(mContext, "com.iflytek.unique.id", "pref.icid.key", "");
        }

        // Runs on a separate thread because loadICID opens a network connection and blocks until
        // it completes.
        new Thread() {
            @Override
            public void run() {
                super.run();

                if (TextUtils.isEmpty(mAndroidId)) {
                    mAndroidId = loadAndroidID();
                    if (!TextUtils.isEmpty(mAndroidId)) {
                        IFlyIdUtil.putPreferencesString(mContext, "com.iflytek.unique.id", "pref.androidid.key", mAndroidId);
                        mChanged = true;
                    }
                }

                // loadIcid is called from both callbacks and from the else branch, so the id step
                // runs whether the OAID is already known, is found, or fails to load.
                if (TextUtils.isEmpty(mOaid)) {
                    loadOaid(
                        new DeviceIdListener() {
                            @Override
                            public void OnIdsAvalid(String oaid) {
                                if (!TextUtils.isEmpty(oaid)) {
                                    mOaid = oaid;
                                    IFlyIdUtil.putPreferencesString(mContext,
                                            "com.iflytek.unique.id",
                                            "pref.oaid.key",
                                            mOaid);
                                    mChanged = true;
                                }
                                loadIcid();
                            }

                            @Override
                            public void onError(String msg) {
                                loadIcid();
                            }
                        }
                    );
                } else {
                    loadIcid();
                }
            }
        }.start();
    }

    /**
     * Worked cases: if the failure flag is "1", the server is asked again. With no cached id, an
     * id is generated locally when both OAID and Android ID are empty, otherwise the server is
     * asked. With a cached id and mChanged true, the server is asked. A cached id with nothing new
     * is kept.
     */
    private void loadIcid() {
        boolean failed = TextUtils.equals(IFlyIdUtil.getPreferencesString(
                mContext, "com.iflytek.unique.id", "pref.loadicidfailed.key", "0"), "1");
        if (failed) {
            loadIcidAndSave();
            return;
        }
        if (TextUtils.isEmpty(mIcid)) {
            if (TextUtils.isEmpty(mOaid) && TextUtils.isEmpty(mAndroidId)) {
                generatingIcid();
            } else {
                loadIcidAndSave();
            }
        } else if (mChanged) {
            loadIcidAndSave();
        }
    }

    /**
     * On success the new id is written to external storage and to preferences, and the failure
     * flag is reset to "0". On error a local id is made only if none exists, and the flag becomes
     * "1" so the next initialization retries the server.
     */
    private void loadIcidAndSave() {
        loadICID(new DeviceIdListener() {
            @Override
            public void OnIdsAvalid(String icid) {
                mIcid = icid;
                IFlyIdUtil.putSDCardString(".2B5A88FBE00E5E46", mIcid);
                IFlyIdUtil.putPreferencesString(mContext,
                        "com.iflytek.unique.id",
                        "pref.icid.key",
                        mIcid);
                IFlyIdUtil.putPreferencesString(mContext,
                        "com.iflytek.unique.id",
                        "pref.loadicidfailed.key",
                        "0");
            }

            @Override
            public void onError(String msg) {
                if (TextUtils.isEmpty(mIcid)) {
                    generatingIcid();
                }
                IFlyIdUtil.putPreferencesString(mContext,
                        "com.iflytek.unique.id",
                        "pref.loadicidfailed.key",
                        "1");
            }
        });
    }

    private void generatingIcid() {
        //随机生成12+6位icid并保存
        long time = System.currentTimeMillis();
        //100000-999999
        double num = (Math.random() * 9 + 1) * 100000;
        // Current epoch milliseconds have 13 digits, so the first 12 are kept. The random part
        // lies in [100000, 1000000) and truncates to 6 digits. For example, 1700000000123 with
        // 345678.9 gives "170000000012" + "345678", an 18-character id.
        mIcid = String.valueOf(time).substring(0, 12) + (int) num;
        IFlyIdUtil.putSDCardString(".2B5A88FBE00E5E46", mIcid);
        IFlyIdUtil.putPreferencesString(mContext,
                "com.iflytek.unique.id",
                "pref.icid.key",
                mIcid);
    }

    /**
     * Checks to see if a permission is available.
     *
     * @param permission permission name
     * @return whether the permission is granted
     */
    public boolean checkPermission(String permission) {
        // Stays false when no PackageManager is available.
        boolean permitted = false;
        PackageManager pm = mContext.getPackageManager();
        if (pm != null) {
            permitted = PackageManager.PERMISSION_GRANTED ==
                    pm.checkPermission(permission, mContext.getPackageName());
        }
        return permitted;
    }

    public void loadOaid(final DeviceIdListener listener) {
        DeviceIDhelper.getOaid(mContext.getApplicationContext(), listener);
    }

    /**
     * Attempts to load the ANDROID_ID (system settings).
     *
     * @return device ANDROID_ID, or null if query fails.
     */
    public String loadAndroidID() {
        try {
            // Returns null when an Android ID is already held, not the cached value. It also
            // returns null when the settings query throws, so callers must treat null as "nothing
            // new".
            if (TextUtils.isEmpty(mAndroidId)) {
                return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            // Do nothing
        }
        return null;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String loadIMEI() {
        String imei = null;
        try {
            if (hasReadPhoneStatePermission(mContext)) {
                TelephonyManager telephonyManager = (TelephonyManager)
                        mContext.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager == null) {
                    return null;
                }

                // Above API 28 the IMEI is read only with carrier privileges. From API 26 to 28
                // getImei is used, and below that getDeviceId. Any exception is printed and null
                // is returned.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    if (telephonyManager.hasCarrierPrivileges()) {
                        imei = telephonyManager.getImei();
                    } else {
                        Logger.i(TAG, "Can not get IMEI info.");
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = telephonyManager.getImei();
                } else {
                    imei = telephonyManager.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    public String getAndroidId() {
        return mAndroidId;
    }

    public String getOaid() {
        return mOaid;
    }

    public String getImei() {
        // Always returns an empty string, so the request built by loadICID carries an empty "imei"
        // field.
        return "";
    }

    public String getICID() {
        return mIcid;
    }

    /**
     * 根据组包信息请求数据
     *
     * @param listener 获取数据的监听对象
     */
    public void loadICID(final DeviceIdListener listener) {

        String appId = mConfigOptions.getAppId();
        // A fresh random UUID for each request, with hyphens removed, giving 32 hex characters.
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        Logger.d(TAG, "******************** REQUEST ICID START ********************");
        String secret = "YOUR_APP_SECRET_0000000000000000";
        // The same 16-character prefix serves as both the AES key and the IV, for encrypting the
        // request and decrypting the reply.
        String key = secret.substring(0, 16);
        String aesKey = key;
        String aesIv = key;
        String address = "http://api.icid.example";
        String api = "/v1/fetchICID";
        String urlPath = address + api;
        Logger.d(TAG, "request address: " + urlPath);
        // 组包公共信息
        JSONObject param = new JSONObject();
        // With org.json, putting a null value removes the key, so a null id is left out of the
        // body rather than sent as null. An empty string is still sent.
        try {
            // appId
            param.put("appid", appId);
            // imei
            String imei = getImei();
            param.put("imei", imei);
            // oaid
            param.put("oaid", mOaid);
            // androidid
            param.put("androidid", mAndroidId);
            // icid
            param.put("icid", mIcid);
            // uuid
            param.put("uuid", uuid);
        } catch (Exception e) {
            // Building the body failed, so the listener is told and no connection is opened.
            Logger.e(TAG, "request exception--" + e.getMessage());
            if (listener != null) {
                listener.onError(e.getMessage());
            }
            return;
        }
        Logger.d(TAG, "request body: " + param.toString());

        int resCode = -1;
        HttpURLConnection urlConn = null;
        String respMsg = null;
        byte[] data = null;
        try {
            try {
                URL url = new URL(urlPath);
                urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setRequestMethod("POST");
                urlConn.setConnectTimeout(15 * 1000);
                urlConn.setReadTimeout(15 * 1000);
                urlConn.setUseCaches(false);
                urlConn.setInstanceFollowRedirects(true);
                // 设置是否从HttpURLConnection输入，默认情况下是true
                urlConn.setDoInput(true);
                // 设置是否向httpUrlConnection输出，因为这个是post请求，参数要放在
                // http正文内，因此需要设置成true,默认情况下是false;
                urlConn.setDoOutput(true);
                // 设置通用的请求属性
                urlConn.setRequestProperty("Accept", "application/json");
                byte[] body = param.toString().getBytes();
                // request data
                Logger.d(TAG, "request header:");
                // The body is encrypted before the headers are built, because the header map is
                // computed from these exact encrypted bytes and they must match what is written.
                byte[] encryptedBody = IFlyIdUtil.encrypt(body, aesKey, aesIv);

                urlConn.setRequestProperty("X-Ca-Version", "1.0");
                // Every header pair is logged and set before connect(), since request properties
                // cannot be changed once the connection is open.
                for (Map.Entry<String, String> entry : IFlyIdUtil.getHeaderMap("YOUR_APP_KEY_000", secret, api, encryptedBody).entrySet()) {
                    Logger.d(TAG, entry.getKey() + " = " + entry.getValue());
                    urlConn.setRequestProperty(entry.getKey(), entry.getValue());
                }
                urlConn.connect();

                DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());

                dos.write(encryptedBody);
                dos.flush();
                dos.close();
                // Read only after the body is written and the stream is closed; this call
                // completes the exchange.
                resCode = urlConn.getResponseCode();

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int nBytesRead;

                // get from stream
                InputStream is;
                // A non-200 reply is read from the error stream. If that read throws, the inner
                // catch stays silent and the finally block reports the status code instead.
                if (resCode != HttpURLConnection.HTTP_OK) {

                    is = urlConn.getErrorStream();
                } else {
                    is = urlConn.getInputStream();
                }
                while ((nBytesRead = is.read(buf)) != -1) {
                    bos.write(buf, 0, nBytesRead);
                }

                bos.flush();

                data = bos.toByteArray();
            } catch (Exception e) {
                // Only a 200 status is reported here, because every other status, including -1
                // when the failure came before a response, is reported in the finally block.
                if (listener != null && resCode == HttpURLConnection.HTTP_OK)
                    listener.onError(e.getMessage());
                Logger.e(TAG, "request exception--" + e.getMessage());
            } finally {
                if (data != null) {
                    respMsg = new String(data);
                }

                // Only a 200 reply is decrypted and parsed. If reading it failed, data is null,
                // nothing is parsed, and the catch above has already reported the error.
                if (resCode == HttpURLConnection.HTTP_OK) {
                    try {
                        if (respMsg != null) {
                            respMsg = new String(IFlyIdUtil.decrypt(data, aesKey, aesIv));
                        }
                        Log.d(TAG, "responseMsg = " + respMsg);

                        if (respMsg != null) {
                            JSONObject json = new JSONObject(respMsg);
                            String code = json.optString("code");
                            // "000000" marks success: the returned id replaces mIcid and is passed
                            // to the listener. Any other code is reported as an error carrying
                            // that code.
                            if (TextUtils.equals("000000", code)) {
                                mIcid = json.optString("icid");
                                Log.e("IcidLog", "request--icid=" + mIcid);
                                if (listener != null)
                                    listener.OnIdsAvalid(mIcid);
                            } else if (listener != null) {
                                listener.onError("code : " + code);
                            }
                        }
                    } catch (Exception e) {
                        if (listener != null)
                            listener.onError(e.getMessage());
                    }
                } else {
                    if (listener != null)
                        listener.onError("http code : " + resCode);
                }
                // Disconnects in the finally block, so the connection is released on success and
                // on failure alike.
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            }
        } catch (Exception e) {
            if (listener != null)
                listener.onError(e.getMessage());
            Logger.e(TAG, "request exception--" + e.getMessage());
        } finally {
            Logger.d(TAG, "********************REQUEST ICID END********************");
        }
    }

    /**
     * 判断是否有读取手机状态的权限
     *
     * @param context 上下文
     * @return 是否有读取手机状态的权限
     */
    private boolean hasReadPhoneStatePermission(Context context) {
        // Above API 28 the precise phone-state permission is required; older versions need the
        // plain phone-state permission.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (!checkHasPermission(context, "android.permission.READ_PRECISE_PHONE_STATE")) {
                Logger.i(TAG, "Don't have permission " + "android.permission.READ_PRECISE_PHONE_STATE" + ",getDeviceID failed");
                return false;
            }
        } else if (!checkHasPermission(context, "android.permission.READ_PHONE_STATE")) {
            Logger.i(TAG, "Don't have permission " + "android.permission.READ_PHONE_STATE" + ",getDeviceID failed");
            return false;
        }
        return true;
    }

    /**
     * 反射调用的方式，检查是否有权限
     *
     * @param context    上下文
     * @param permission 权限名
     * @return 是否有权限
     */
    public boolean checkHasPermission(Context context, String permission) {
        // ContextCompat is looked up by reflection so that neither the AndroidX nor the older
        // support library is needed at compile time. AndroidX is tried first.
        Class<?> aClass = null;
        try {
            aClass = Class.forName("androidx.core.content.ContextCompat");

        } catch (Exception e) {
        }
        if (aClass == null) {
            try {
                aClass = Class.forName("android.support.v4.content.ContextCompat");
            } catch (Exception e) {
            }
        }
        if (aClass == null) {
            //找不到权限检查类时视为有权限
            return true;
        }
        Method localMethod = null;
        try {
            localMethod = aClass.getMethod("checkSelfPermission", Context.class, String.class);
            Integer permissionResult = (Integer) localMethod.invoke(null, context, permission);
            // The boxed result is unboxed for the comparison. Only PERMISSION_GRANTED counts as
            // granted, and any other value logs the manifest line to add.
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                Logger.i(TAG, "You can fix this by adding the following to your AndroidManifest.xml file:\n"
                        + "<uses-permission android:name=\"" + permission + "\" />");
                return false;
            } else {
                return true;
            }
        } catch (Exception e1) {
            Logger.i(TAG, e1.toString());
        }
        // A reflection failure, such as a missing method, is logged and treated as granted, the
        // same as a missing class.
        return true;
    }
}
