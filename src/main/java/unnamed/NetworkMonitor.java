/*
 * Answers connectivity questions from a single ConnectivityManager fetched at construction. If
 * fetching or querying it throws, the error is logged and treated as no network, so both queries
 * return false.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 查询当前网络连接状态
 */
public class NetworkMonitor {
    private ConnectivityManager connectivityManager;

    public NetworkMonitor(Context context) {
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            Logger2.error("NetworkMonitor", "get connectivity service error", e);
        }
    }

    private NetworkInfo getActiveNetworkInfo() {
        if (connectivityManager == null) {
            return null;
        }
        try {
            return connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            Logger2.error("NetworkMonitor", "get active network error", e);
            return null;
        }
    }

    /**
     * 是否有已连接的网络
     */
    public boolean hasConnectedNetwork() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 当前连接是否为 WiFi
     */
    public boolean isWifi() {
        NetworkInfo info = getActiveNetworkInfo();
        // Needs a connected network whose type is WiFi; a connected mobile network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
