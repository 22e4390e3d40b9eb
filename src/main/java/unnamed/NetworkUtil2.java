/*
 * Static checks of the active network through the Context's ConnectivityManager. Each public
 * method calls getActiveNetworkInfo afresh, which turns a null context, a missing service or a
 * thrown exception into null, and every caller reads null as no connection. isNetworkConnected and
 * isOnline are plain aliases of isNetworkAvailable.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态工具
 */
public class NetworkUtil2 {
    /** 无网络 */
    public static final int TYPE_NONE = 0;
    /** WiFi */
    public static final int TYPE_WIFI = 1;
    /** 移动网络 */
    public static final int TYPE_MOBILE = 2;

    /**
     * Only static members, so no instances are made.
     */
    private NetworkUtil2() {
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            Logger2.error("NetworkUtil2", "get active network error", e);
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * 连接类型：0 无网络，1 WiFi，2 移动网络（及其他）
     */
    public static int getConnectionType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        // Any connected type other than WiFi, such as Ethernet, is reported as TYPE_MOBILE.
        return TYPE_MOBILE;
    }

    /**
     * 移动网络代数：2、3、4；非移动网络或未知时为 0
     */
    public static int getMobileNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // WiFi or another non-mobile type returns 0 before the subtype is read.
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        // Maps the TelephonyManager subtype to a generation: EDGE gives 2, HSPAP gives 3 and LTE
        // gives 4, and any subtype not listed, such as NR, falls to the default and gives 0.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 0;
        }
    }
}
