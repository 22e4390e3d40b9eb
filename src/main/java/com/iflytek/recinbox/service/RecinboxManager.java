/*
 * Holds the process-wide client settings: server URL, user token, Android context and cached
 * device information. It also hands out one lazily created instance of each request manager.
 * initialize should run first; without it, the default URL and token are used and getBaseInfo has
 * no context and yields null. addTokenHeader reads the URL and token to build every endpoint URL
 * the managers send. getBaseInfo builds a JSON description of the device and app, encrypts it with
 * AESUtils and caches the Base64 result until the token changes.
 */
package com.iflytek.recinbox.service;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.iflytek.recinbox.service.hc.HttpClientHelper;
import com.iflytek.recinbox.service.utils.AESUtils;
import com.iflytek.recinbox.service.utils.StringUtils;

public final class RecinboxManager {
    private static final String TAG = "RBS";
    /**
     * Set only by initialize when a non-null context is given; getBaseInfo and its helpers read
     * it.
     */
    static Context CONTEXT;
    public static String SERVER_URL = "http://audio.service.example/RecInboxAudio";

    static String USER_TOKEN = "000000000000000000";

    /**
     * Cached encrypted device information; null means it has not been built yet or was dropped
     * when the token changed.
     */
    static String baseInfo;

    /**
     * 初始化配置信息.
     *
     * @param serverUrl        服务地址,为空默认地址.
     * @param userToken        用户Token,为空为默认Token.
     * @param context           全局的上下文,用于获取手机必要的信息,初始化必须传入.
     * @param encryptKey        加密秘钥,为空为默认加密秘钥,需要和服务端匹配.
     *
     */
    public static void initialize(String serverUrl, String userToken, Context context, String encryptKey) {
        // A null or empty argument keeps the current value, so a later call can change one setting
        // without resetting the others.
        if (!StringUtils.isNullOrEmpty(serverUrl)) {
            SERVER_URL = serverUrl;
        }
        // The system property "recinbox.rbs.url" points the client at another server (a stand-in).
        if (!StringUtils.isNullOrEmpty(System.getProperty("recinbox.rbs.url"))) {
            // This check runs after serverUrl, so the property wins over the argument.
            SERVER_URL = System.getProperty("recinbox.rbs.url");
        }
        if (!StringUtils.isNullOrEmpty(userToken)) {
            USER_TOKEN = userToken;
            // The token is embedded in the cached base info as sid, so the cache is dropped and
            // rebuilt with the new token on the next getBaseInfo.
            baseInfo = null;
        }
        if (context != null) {
            CONTEXT = context;
        }
        // Only null keeps the current key; any other string, including an empty one, goes to
        // AESUtils.setKey.
        if (encryptKey != null) {
            AESUtils.setKey(encryptKey);
        }

    }

    public static String addTokenHeader(String uri) {
        // A '?' after the first character means the path already has a query, so the token is
        // joined with '&'. "/transfer/stop?id=5" becomes SERVER_URL + "/transfer/stop?id=5&token="
        // + USER_TOKEN, while "/getcatas" gets "?token=".
        if (uri.indexOf("?") > 0) {
            return SERVER_URL + uri + "&token=" + USER_TOKEN;
        } else {
            return SERVER_URL + uri + "?token=" + USER_TOKEN;
        }
    }

    public static String getBaseInfo(){
        // Built once and then reused; a failure leaves the value null, so the next call tries
        // again.
        if(baseInfo==null){
            try {
                baseInfo="{\"aid\":\"100LYB\",";
                baseInfo+="\"imsi\":\""+getSimSerialNumber(CONTEXT)+"\",";
                baseInfo+="\"imei\":\""+getDeviceId(CONTEXT)+"\",\"osid\":\"Android\",";
                baseInfo+="\"ua\":\""+getBrand()+"|"+getModel()+"|"+"unknown"+"|"+getVersionSDK()+"|"+getMetrics(CONTEXT)+"\"," ;
                baseInfo+="\"sid\":\""+USER_TOKEN+"\",";
                baseInfo+="\"ap\":\""+getNetworkOperatorName(CONTEXT)+"\",\"uid\":\"\",";
                baseInfo+="\"version\":\""+getVerName(CONTEXT)+"\",\"lg\":\"zh\",\"sno\":\"\",\"appsign\":\"\"}";
                // The JSON text is encrypted by AESUtils and Base64-encoded with DEFAULT flags,
                // which break the output into lines. Callers URL-encode the result before putting
                // it in a URL.
                baseInfo= Base64.encodeToString(AESUtils.encrypt(baseInfo), Base64.DEFAULT);
            }catch (Exception ex){
                // Any failure, such as a null CONTEXT reaching getMetrics, becomes a null result
                // instead of an exception.
                baseInfo = null;
            }
        }
        return baseInfo;
    }

    private static String getSimSerialNumber(Context context) {
        // A missing permission or a null context is caught, and an empty string is returned.
        String res="";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            res=tm.getSimSerialNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    private static String getDeviceId(Context context) {
        String res="";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            res=tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    private static String getBrand() {
        return Build.BRAND;
    }

    private static String getVersionSDK(){
        return Build.VERSION.SDK;
    }

    private static String getModel() {
        return Build.MODEL;
    }

    private static String getMetrics(Context context) {
        // Any orientation other than ROTATION_0 swaps the two values, so a display reporting 1920
        // by 1080 at rotation 90 comes out as "1080*1920". Exceptions are not caught here and go
        // up to getBaseInfo.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width;
        int height;
        int orientation = display.getOrientation();
        if (orientation == Surface.ROTATION_0) {
            width = display.getWidth();
            height = display.getHeight();
        } else {
            width = display.getHeight();
            height = display.getWidth();
        }
        return width + "*" + height;
    }

    private static String getNetworkOperatorName(Context context) {
        String res="";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            res=tm.getNetworkOperatorName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty operator name is reported as wifi.
        return TextUtils.isEmpty(res)?"wifi":res;
    }

    private static String getVerName(Context context) {
        String verName = "";
        try {
            // Reads the version name of the installed com.iflytek.recinbox package, not of this
            // library. If that lookup fails, the empty string is kept.
            verName = context.getPackageManager().getPackageInfo(
                    "com.iflytek.recinbox", 0).versionName;
        } catch (Exception e) {
        }
        return verName;
    }

    /**
     * 取消下载/上传任务.
     * @param taskId 任务id
     */
    public static void cancelTask(String taskId){
        // Passes the id returned by an upload or download on to HttpClientHelper.
        HttpClientHelper.cancelTask(taskId);
    }

    private static FileManager fileManager;

    /**
     * Created on first use and reused afterwards. The manager constructors are package-private, so
     * these getters are how outside code obtains the managers.
     */
    public static FileManager getFileManager() {
        if (fileManager == null) fileManager = new FileManager();
        return fileManager;
    }

    private static CategoryManager categoryManager;

    public static CategoryManager getCategoryManager() {
        if (categoryManager == null) categoryManager = new CategoryManager();
        return categoryManager;
    }

    private static MetaManager metaManager;

    public static MetaManager getMetaManager() {
        if (metaManager == null) metaManager = new MetaManager();
        return metaManager;
    }

    private static SystemManager systemManager;

    public static SystemManager getSystemManager() {
        if (systemManager == null) systemManager = new SystemManager();
        return systemManager;
    }

    private static FriendManager friendManager;

    public static FriendManager getFriendManager() {
        if (friendManager == null) friendManager = new FriendManager();
        return friendManager;
    }

    private static ShareManager shareManager;

    public static ShareManager getShareManager() {
        if (shareManager == null) shareManager = new ShareManager();
        return shareManager;
    }

    private static UserManager userManager;

    public static UserManager getUserManager() {
        if (userManager == null) userManager = new UserManager();
        return userManager;
    }

    private static OutShareManager outShareManager;
    public static OutShareManager getOutShareManager() {
        if (outShareManager == null) outShareManager = new OutShareManager();
        return outShareManager;
    }
}
