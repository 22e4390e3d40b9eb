/*
 * Runs the login SDK in two stages, initialization and then the phone-number prefetch, and reports
 * each stage through the callback on the main thread. The static initialized flag is shared by all
 * instances, so after one successful init a later check without reinit goes straight to the
 * prefetch. post is the single path to the callback: isCheck picks onCheck with checkResult or
 * onVerify with verifyResult, and the other value is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elsavia.ztapp.unified.common.config.TJZTLoginConfigure;
import com.elsavia.ztapp.unified.common.config.UnifiedConfigureManager;
import com.iflytek.recinbox.RecinboxApp;

/**
 * 一键登录预检：先初始化闪验 SDK（1022 为成功），再预取手机号（1022 为成功）。
 * 初始化结果回调 onCheck，预取结果回调 onVerify；回调都在主线程。
 * 闪验 appId 取自统一登录配置，未配置时直接 onCheck(false)。
 */
public class OneKeyLoginChecker {

    private static final int CODE_SUCCESS = 1022;

    /** 本进程内闪验是否已初始化成功 */
    private static boolean initialized = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OneKeyLoginCallback {
        void onCheck(boolean success);

        void onVerify(boolean success);
    }

    /**
     * @param reinit   true 时即使已初始化过也重新初始化
     * @param callback 结果回调
     */
    public void check(boolean reinit, final OneKeyLoginCallback callback) {
        // Already initialized: onCheck(true) is queued at once, then the prefetch starts.
        if (initialized && !reinit) {
            post(callback, true, true, false);
            getPhoneInfo(callback);
            return;
        }
        String appId = null;
        try {
            TJZTLoginConfigure configure = UnifiedConfigureManager.getInstance().getTJZTLoginConfigure();
            appId = configure == null ? null : configure.getShanyanAppId();
        } catch (Exception e) {
            Logger2.error("OneKeyLoginChecker", "unified configure unavailable: " + e.getMessage());
        }
        if (TextUtils.isEmpty(appId)) {
            Logger2.error("OneKeyLoginChecker", "shanyan appId not configured");
            // A missing appId, including one lost to a configuration exception, ends with
            // onCheck(false), and onVerify is never called.
            post(callback, true, false, false);
            return;
        }
        aji.a().a(RecinboxApp.getAppContext(), appId, new akm() {
            @Override
            public void getInitStatus(int code, String result) {
                Logger2.error("OneKeyLoginChecker", "init code=" + code + " result=" + result);
                if (code != CODE_SUCCESS) {
                    // A failed init leaves initialized unchanged and starts no prefetch.
                    post(callback, true, false, false);
                    return;
                }
                initialized = true;
                // onCheck is queued before the prefetch starts, so on the main looper it runs
                // before onVerify.
                post(callback, true, true, false);
                getPhoneInfo(callback);
            }
        });
    }

    private void getPhoneInfo(final OneKeyLoginCallback callback) {
        aji.a().a(new akl() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                Logger2.error("OneKeyLoginChecker", "phone info code=" + code + " result=" + result);
                // Any code other than 1022 reports onVerify(false).
                post(callback, false, false, code == CODE_SUCCESS);
            }
        });
    }

    private void post(final OneKeyLoginCallback callback, final boolean isCheck,
                      final boolean checkResult, final boolean verifyResult) {
        // With no callback nothing is posted, but the SDK calls still run.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isCheck) {
                    callback.onCheck(checkResult);
                } else {
                    callback.onVerify(verifyResult);
                }
            }
        });
    }
}
