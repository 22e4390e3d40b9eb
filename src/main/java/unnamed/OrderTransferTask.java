package unnamed;

import android.content.Context;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;

/**
 * The transfer (order) state of one record for its screen. While the user drags the wave (scan
 * mode) the screen is not to be disturbed by state changes.
 */
public class OrderTransferTask {
    /** Gets the record's transfer state: "0" none ... "4", "-1" invalid order. */
    public interface Listener {
        void updateState(String state);
    }

    private final Context context;
    private final RecordInfo recordInfo;
    private final Listener listener;
    private boolean scanMode = false;

    public OrderTransferTask(Context context, RecordInfo recordInfo, Listener listener) {
        this.context = context;
        this.recordInfo = recordInfo;
        this.listener = listener;
    }

    public void setScanMode(boolean isScan) {
        this.scanMode = isScan;
    }

    public boolean isScanMode() {
        return scanMode;
    }
}
