package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.iflytek.recinbox.bl.speech.RecognizeController;

/**
 * While a play screen shows, network changes are passed to the recognition queue
 * (RecognizeController.scheduleDispatch), which stops or resumes its task by the network.
 */
public class ConnectionManager {
    private static ConnectionManager instance;

    private final Context context;
    private boolean connected = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            RecognizeController.getInstance().scheduleDispatch();
        }
    };

    public static synchronized ConnectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionManager(context.getApplicationContext());
        }
        return instance;
    }

    private ConnectionManager(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public synchronized void connect() {
        if (!connected) {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            connected = true;
        }
    }

    public synchronized void disconnect() {
        if (connected) {
            connected = false;
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                AppLogger.error("ConnectionManager", "", e);
            }
        }
    }
}
