/*
 * Sets up the Umeng analytics and push SDKs in two steps. preInit passes the app key and channel
 * read from the manifest meta-data. init reports the privacy grant, initializes with the push
 * secret and registers the device for push. Each step catches any Throwable and only logs it, so a
 * missing key or an SDK failure does not reach the caller. getMetaData reads the application's
 * meta-data bundle for each key and returns null when the key or bundle is missing.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * 友盟统计与推送初始化。
 * preInit 在 Application 启动时调用（不采集信息）；init 在用户同意隐私政策后调用。
 * appkey、渠道和推送密钥取自清单的 meta-data：UMENG_APPKEY、UMENG_CHANNEL、UMENG_MESSAGE_SECRET。
 */
public class UmengPushManager {
    private static final String TAG = "UmengPushManager";

    private UmengPushManager() {
    }

    public static void preInit(Context context) {
        try {
            UMConfigure.preInit(context, getMetaData(context, "UMENG_APPKEY"),
                    getMetaData(context, "UMENG_CHANNEL"));
        } catch (Throwable e) {
            Logger2.error(TAG, "umeng preInit error", e);
        }
    }

    public static void init(Context context) {
        try {
            // The grant is reported before init, so consent is already recorded when the SDK
            // starts.
            UMConfigure.submitPolicyGrantResult(context, true);
            UMConfigure.init(context, getMetaData(context, "UMENG_APPKEY"),
                    getMetaData(context, "UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE,
                    getMetaData(context, "UMENG_MESSAGE_SECRET"));
            PushAgent pushAgent = PushAgent.getInstance(context);
            // Registration runs asynchronously; the result arrives later in this callback and is
            // only logged.
            pushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    Logger2.debug(TAG, "push register success, deviceToken: " + deviceToken);
                }

                @Override
                public void onFailure(String code, String msg) {
                    Logger2.error(TAG, "push register failure: " + code + " " + msg);
                }
            });
        } catch (Throwable e) {
            Logger2.error(TAG, "umeng init error", e);
        }
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get(key);
            // String.valueOf turns non-string meta-data, such as a value the manifest stores as a
            // number, into text.
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            Logger2.error(TAG, "read meta-data " + key + " error", e);
            return null;
        }
    }
}
