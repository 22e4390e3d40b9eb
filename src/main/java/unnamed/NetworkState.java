/*
 * Holds a connected flag and a ConnectivityManager type, written together and read under the same
 * lock, so a reader never mixes the fields of two different updates.
 */
package unnamed;

import android.net.ConnectivityManager;

/**
 * Last network state the recognition controller saw.
 */
public class NetworkState {
    private boolean connected;
    /**
     * -1 until the first setConnected.
     */
    private int networkType = -1;

    /**
     * @param networkType ConnectivityManager type, -1 for none
     */
    public synchronized void setConnected(boolean connected, int networkType) {
        this.connected = connected;
        this.networkType = networkType;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized int getNetworkType() {
        return networkType;
    }

    public synchronized boolean isWifi() {
        return connected && networkType == ConnectivityManager.TYPE_WIFI;
    }
}
