/*
 * Wraps ConnectivityManager. The constructor looks up the service and takes a one-time snapshot of
 * the active network. getActiveNetworkType reports that snapshot, while isConnected scans all
 * networks again on each call. Lookup failures in the constructor are logged and leave the fields
 * null.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor2 {
    private ConnectivityManager connectivityManager = null;
    /**
     * Captured only once, in the constructor, so later network changes are not reflected here.
     */
    private NetworkInfo activeNetworkInfo = null;

    public NetworkMonitor2(Context applicationContext) {
        try {
            connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            }
        } catch (Exception ex) {
            AppLogger.error("", "", ex);
        }
    }

    public int getActiveNetworkType() {
        // Returns the platform's network type constant, or -1 when no active network was found at
        // construction.
        return activeNetworkInfo != null ? activeNetworkInfo.getType() : -1;
    }

    /**
     * 网络是否可用
     */
    public boolean isConnected()  {
        NetworkInfo[] allNetworkInfo =null;
        // Queries live state on every call. The result is true as soon as any network reports
        // CONNECTED.
        allNetworkInfo = connectivityManager.getAllNetworkInfo();
        if (allNetworkInfo != null) {
            for (int i = 0; i < allNetworkInfo.length; i++) {
                if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
