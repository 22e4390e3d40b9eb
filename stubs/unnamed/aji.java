/*
 * Stand-in for the carrier one-key-login SDK (the Shanyan SDK, com.chuanglan.shanyan_sdk), which the
 * code calls under shrunk names and which is not served on Maven Central.
 * aji = OneKeyLoginManager. This stand-in is a sign-in service without a carrier: it never obtains
 * a carrier token and never opens an authorisation page. Init, number pre-fetch and openLoginAuth
 * each answer with a failure code (asynchronously, on the main thread, as the SDK does), so the
 * callers fall back to their other login way (password/SMS or H5 login).
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class aji {
    /** Failure code the SDK uses when init / pre-fetch / authorisation is not possible. */
    public static final int CODE_FAILED = 1023;
    private static final String RESULT_NO_CARRIER =
            "{\"innerCode\":-1,\"innerDesc\":\"one-key login service not available\"}";

    private static volatile aji sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private LoginViewConfig mViewConfig;
    private aki mActionListener;
    private boolean mLoadingVisible;

    private aji() {
    }

    /** getInstance */
    public static aji a() {
        if (sInstance == null) {
            synchronized (aji.class) {
                if (sInstance == null) {
                    sInstance = new aji();
                }
            }
        }
        return sInstance;
    }

    /** init(context, appId, listener) */
    public void a(Context context, String appId, final akm listener) {
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(CODE_FAILED, RESULT_NO_CARRIER);
            }
        });
    }

    /** getPhoneInfo(listener) */
    public void a(final akl listener) {
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(CODE_FAILED, RESULT_NO_CARRIER);
            }
        });
    }

    /** setAuthThemeConfig(config) */
    public void a(LoginViewConfig config) {
        mViewConfig = config;
    }

    /** setActionListener(listener) */
    public void a(aki listener) {
        mActionListener = listener;
    }

    /** setLoadingVisibility(visible) */
    public void a(boolean visible) {
        mLoadingVisible = visible;
    }

    /**
     * openLoginAuth(finishAuthPageSelf, openListener, loginListener): no page opens, so the open
     * listener gets the failure code and the login listener is never called.
     */
    public void a(boolean finishSelf, final akp openListener, ako loginListener) {
        if (openListener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                openListener.getOpenLoginAuthStatus(CODE_FAILED, RESULT_NO_CARRIER);
            }
        });
    }

    /** finishAuthActivity: there is no authorisation page to close. */
    public void b() {
        mLoadingVisible = false;
    }
}
